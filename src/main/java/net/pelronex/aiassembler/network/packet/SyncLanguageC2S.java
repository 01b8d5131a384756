package net.pelronex.aiassembler.network.packet;

import java.util.function.Supplier;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent as the assembler screen closes: the language typed into its field becomes the block's
 * language for the next prompt.
 */
public class SyncLanguageC2S {
    private final BlockPos pos;
    private final String language;

    public SyncLanguageC2S(BlockPos pos, String language) { this.pos = pos; this.language = language; }
    /**
     * Read order must mirror encode: position, then language.
     */
    public SyncLanguageC2S(FriendlyByteBuf buf) { this.pos = buf.m_130135_(); this.language = buf.m_130277_(); }

    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.m_130070_(language); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // Same position guard as the other serverbound packets.
            if (!sender.m_9236_().m_46749_(pos) || sender.m_20238_(pos.m_252807_()) > 64.0) return;
            BlockEntity be = sender.m_9236_().m_7702_(pos);
            if (!(be instanceof AIAssemblerBlockEntity assembler)) return;
            assembler.setLanguage(language);
        });
        context.setPacketHandled(true);
    }
}
