/*
 * Gives the Prompt Editor a block entity, opens its menu on the server side, and when the block is
 * removed drops a plain editor item plus whatever its entity holds. Unlike the assembler, no
 * settings are written into the dropped item. BreakAndPlaceTest sees both the editor and the
 * assembler item it held picked up.
 */
package net.pelronex.aiassembler.block;

import javax.annotation.Nullable;

import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The Prompt Editor block: opens its menu and gives back the item it holds when broken. */
public class PromptEditorBlock extends Block implements EntityBlock {

    public PromptEditorBlock(Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PromptEditorBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof PromptEditorBlockEntity editor) {
            // pos is written as the open-screen extra data, as for the assembler, but no sync
            // packets follow here.
            NetworkHooks.openScreen(serverPlayer, editor, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_) {
            m_49840_(level, pos, new ItemStack(this));
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // dropContents spills the held item. This is why breaking an editor with an assembler item
        // in slot 0 yields two items.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PromptEditorBlockEntity editor) {
            editor.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
