// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (stubs/minecraft): an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    /**
     * Places the block where the position is free, then calls setPlacedBy with the stack as it
     * was, and takes one item from it. Returns false when the position is taken.
     */
    public boolean place(Level level, BlockPos pos, Player player, ItemStack stack) {
        if (!level.getBlockState(pos).isAir()) {
            return false;
        }
        BlockState state = block.m_49966_();
        level.setBlock(pos, state);
        block.m_6402_(level, pos, state, player, stack);
        stack.shrink(1);
        return true;
    }
}
