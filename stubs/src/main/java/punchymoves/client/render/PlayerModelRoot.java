// Stand-in for Punchy Moves' PlayerModelRoot: lists every part of a humanoid model.
package punchymoves.client.render;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public final class PlayerModelRoot {
    private PlayerModelRoot() {
    }

    public static List<ModelPart> allParts(HumanoidModel model) {
        return model.root.m_171331_().toList();
    }
}
