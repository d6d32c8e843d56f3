// Stand-in for Pixelmon's MutableLocation: a level and a block position.
package com.pixelmonmod.pixelmon.api.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MutableLocation {
    public Level world;
    public BlockPos pos;

    public MutableLocation(Level world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }
}
