/*
 * Sets up one Forge SimpleChannel for the mod and registers six packet types on it with sequential
 * ids. It also wraps sending a packet to the server or to a single player.
 */
package net.pelronex.aiassembler.network;

import java.util.Optional;

import net.pelronex.aiassembler.network.packet.AssembleButtonC2S;
import net.pelronex.aiassembler.network.packet.RemoveRecipeC2S;
import net.pelronex.aiassembler.network.packet.SaveEditorFieldsC2S;
import net.pelronex.aiassembler.network.packet.SyncLanguageC2S;
import net.pelronex.aiassembler.network.packet.SyncMemorizedRecipesS2C;
import net.pelronex.aiassembler.network.packet.UpdateOutputTextS2C;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetworking {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both client and server accept only the exact version string "1", and any other value on
     * either end is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ai_assembler", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );
    /**
     * Ids are handed out in registration order, 0 to 5, and the counter is never reset, so the
     * order of calls in register fixes each packet's id.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.registerMessage(packetId++, AssembleButtonC2S.class,
                AssembleButtonC2S::encode, AssembleButtonC2S::new, AssembleButtonC2S::handle);
        CHANNEL.registerMessage(packetId++, SyncLanguageC2S.class,
                SyncLanguageC2S::encode, SyncLanguageC2S::new, SyncLanguageC2S::handle);
        // The two server-to-client packets are limited to PLAY_TO_CLIENT, while the other four
        // carry no direction restriction.
        CHANNEL.registerMessage(packetId++, UpdateOutputTextS2C.class,
                UpdateOutputTextS2C::encode, UpdateOutputTextS2C::new, UpdateOutputTextS2C::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, RemoveRecipeC2S.class,
                RemoveRecipeC2S::encode, RemoveRecipeC2S::new, RemoveRecipeC2S::handle);
        CHANNEL.registerMessage(packetId++, SyncMemorizedRecipesS2C.class,
                SyncMemorizedRecipesS2C::encode, SyncMemorizedRecipesS2C::new,
                SyncMemorizedRecipesS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SaveEditorFieldsC2S.class,
                SaveEditorFieldsC2S::encode, SaveEditorFieldsC2S::new, SaveEditorFieldsC2S::handle);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // Targets only the given player's connection through PacketDistributor.PLAYER.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Static-only holder, and the private constructor stops instances.
     */
    private ModNetworking() {}
}
