/*
 * Clientbound packet of a single string, encoded as one UTF string; on receipt the handler queues
 * a call to ClientPacketHandler.handleOutputText that runs only on the physical client.
 */
package net.pelronex.aiassembler.network.packet;

import java.util.function.Supplier;

import net.pelronex.aiassembler.network.client.ClientPacketHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the assembler's status or result text to the open screen's output box.
 */
public class UpdateOutputTextS2C {
    private final String text;

    public UpdateOutputTextS2C(String text) { this.text = text; }

    public UpdateOutputTextS2C(FriendlyByteBuf buf) { this.text = buf.m_130277_(); }

    public void encode(FriendlyByteBuf buf) { buf.m_130070_(text); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The double supplier keeps ClientPacketHandler from loading on a dedicated server, and
        // enqueueWork moves the call onto the main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleOutputText(text)));
        context.setPacketHandled(true);
    }
}
