// Stand-in for Minecraft's net.minecraft.world.Containers (stubs/minecraft).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Containers {
    private Containers() {}

    /** Pops every stack of the container into the world at the position. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            Block.m_49840_(level, pos, container.getItem(i).m_41777_());
        }
    }
}
