// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a part and its named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.stream.Stream;

public class ModelPart {
    private final Map<String, ModelPart> f_104213_;

    public ModelPart(Map<String, ModelPart> children) {
        this.f_104213_ = children;
    }

    /**
     * Unknown names give null here; Minecraft's getChild throws NoSuchElementException.
     */
    public ModelPart m_171324_(String name) {
        return f_104213_.get(name);
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), f_104213_.values().stream().flatMap(ModelPart::m_171331_));
    }

    public Stream<ModelPart> m_171331_() {
        return getAllParts();
    }
}
