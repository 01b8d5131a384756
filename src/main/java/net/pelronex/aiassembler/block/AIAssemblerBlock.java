/*
 * Ties the assembler's block entity to the world: it creates the entity, opens the menu with a
 * text and recipe sync, and copies settings from a placed item. It also writes those settings into
 * the dropped item and spills the grid and output when the block is removed. Server work runs only
 * when level.f_46443_ is false. Placing may start RatioInitializer when the item has a prompt but
 * no ratio. readFromItem and writeToItem form the round trip that BreakAndPlaceTest checks.
 */
package net.pelronex.aiassembler.block;

import javax.annotation.Nullable;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.SyncMemorizedRecipesS2C;
import net.pelronex.aiassembler.network.packet.UpdateOutputTextS2C;
import net.pelronex.aiassembler.util.ai.RatioInitializer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** The AI Assembler block: opens its menu, and carries its settings to and from its item. */
public class AIAssemblerBlock extends Block implements EntityBlock {

    public AIAssemblerBlock(Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The other methods reach this entity again through level.m_7702_(pos) and do nothing when
        // the entity found there is not an assembler.
        return new AIAssemblerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The menu reads the position back from the buffer. The status text and the saved recipes
        // follow, so the screen shows both as it opens.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof AIAssemblerBlockEntity assembler) {
            NetworkHooks.openScreen(serverPlayer, assembler, pos);
            ModNetworking.sendToPlayer(new UpdateOutputTextS2C(assembler.getStatusText()), serverPlayer);
            ModNetworking.sendToPlayer(new SyncMemorizedRecipesS2C(assembler.getMemorizedRecipes()), serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // After this guard the level is on the branch where f_46443_ is false, which is why the
        // RatioInitializer call below casts it to ServerLevel.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof AIAssemblerBlockEntity assembler)) return;
        // Settings are read before the prompt and ratio checks, so the block already holds the
        // item's values when RatioInitializer receives it. In AssemblerPlayTest an item with only
        // a prompt ends with status "Ready!" and a filled ratio, while an item with both fields
        // leaves the status empty.
        assembler.readFromItem(stack);
        // A prompt without a ratio asks the AI for a ratio that suits the prompt.
        if (!AIAssemblerBlockEntity.readItemPrompt(stack).isBlank()
                && AIAssemblerBlockEntity.readItemRatio(stack).isBlank()) {
            RatioInitializer.initialize(assembler, (ServerLevel) level, pos);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The block's own item carries its prompt, ratio and recipe set.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AIAssemblerBlockEntity assembler) {
            // A new stack of this block carries the settings, not the tool the player used.
            // writeToItem leaves the tag null when nothing is set, so an unconfigured assembler
            // drops a plain item.
            ItemStack drop = new ItemStack(this);
            assembler.writeToItem(drop);
            m_49840_(level, pos, drop);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // dropContents spills the grid and output stacks before super runs. BreakAndPlaceTest
        // expects the coal and torch from those slots among the break results.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof AIAssemblerBlockEntity assembler) {
            assembler.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
