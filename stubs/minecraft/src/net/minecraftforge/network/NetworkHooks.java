// Stand-in for Forge's net.minecraftforge.network.NetworkHooks (stubs/minecraft): opens a menu on the server and sends
// the client the menu type, window id, title and extra data it needs to build its own copy.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        player.doCloseContainer();
        int containerId = player.nextContainerCounter();
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        byte[] data = extraData.toByteArray();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) return;
        Component title = provider.m_5446_();
        MenuType<?> type = menu.getType();
        player.f_36096_ = menu;
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.execute(() -> minecraft.openMenu(type, containerId, title, new FriendlyByteBuf(data)));
    }
}
