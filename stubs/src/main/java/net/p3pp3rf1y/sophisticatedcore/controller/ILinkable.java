// Stand-in for Sophisticated Core's ILinkable: a block that links to a storage controller.
package net.p3pp3rf1y.sophisticatedcore.controller;

import net.minecraft.core.BlockPos;

public interface ILinkable {
    void linkToController(BlockPos controllerPos);
}
