// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: the humanoid parts under a root.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel {
    public final ModelPart root;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public static HumanoidModel create() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", new ModelPart(Map.of("hat", new ModelPart(Map.of()))));
        for (String name : new String[] {"body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            parts.put(name, new ModelPart(Map.of()));
        }
        return new HumanoidModel(new ModelPart(parts));
    }
}
