/*
 * Deletes one of an AI Assembler's saved recipes at the client's request. The server applies the
 * same position and block-entity checks as the other requests, removes the entry at the given
 * index, and sends the full recipe list back to the sender so the screen shows the list after
 * removal.
 */
package net.pelronex.aiassembler.network.packet;

import java.util.function.Supplier;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.network.ModNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class RemoveRecipeC2S {
    private final BlockPos pos;
    /**
     * The index is passed to removeMemorizedRecipe unchecked; this packet does not validate its
     * range.
     */
    private final int index;

    public RemoveRecipeC2S(BlockPos pos, int index) { this.pos = pos; this.index = index; }
    /**
     * Fields are read in the same order encode writes them: the position, then the index.
     */
    public RemoveRecipeC2S(FriendlyByteBuf buf) { this.pos = buf.m_130135_(); this.index = buf.m_130242_(); }

    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.m_130130_(index); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            if (!sender.m_9236_().m_46749_(pos) || sender.m_20238_(pos.m_252807_()) > 64.0) return;
            BlockEntity be = sender.m_9236_().m_7702_(pos);
            if (!(be instanceof AIAssemblerBlockEntity assembler)) return;
            assembler.removeMemorizedRecipe(index);
            ModNetworking.sendToPlayer(new SyncMemorizedRecipesS2C(assembler.getMemorizedRecipes()), sender);
        });
        context.setPacketHandled(true);
    }
}
