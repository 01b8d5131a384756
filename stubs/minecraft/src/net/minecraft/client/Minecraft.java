// Stand-in for Minecraft's net.minecraft.client.Minecraft (stubs/minecraft): the client with its player, open screen and
// task queue, joined to the server in the same process. What the player would see is collected as messages.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class Minecraft extends BlockableEventLoop {
    /** The GUI size: an 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public Screen screen;
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final List<String> messages = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** Joins the client to a started server as the given player. */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        setScreen(null);
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.f_91074_ = new LocalPlayer(this, serverPlayer);
        dropAllTasks();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public void say(String message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    public List<String> takeMessages() {
        synchronized (messages) {
            List<String> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }

    public void setScreen(Screen newScreen) {
        if (screen != null && screen != newScreen) {
            screen.m_7861_();
            say("Closed " + screen.getTitle().getString());
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
            if (newScreen instanceof AbstractContainerScreen<?> containerScreen) {
                say("Opened " + newScreen.getTitle().getString() + " (panel origin " + containerScreen.getGuiLeft()
                        + "," + containerScreen.getGuiTop() + ")");
            }
        }
    }

    /** The server's open-menu message: builds this side's menu from the buffer and opens its screen. */
    public void openMenu(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data) {
        AbstractContainerMenu menu = type.create(containerId, f_91074_.m_150109_(), data);
        Screen newScreen = MenuScreens.create(type, menu, f_91074_.m_150109_(), title);
        if (newScreen == null) {
            say("No screen is registered for " + title.getString());
            return;
        }
        f_91074_.f_36096_ = menu;
        setScreen(newScreen);
    }

    /** The click packet: the server applies the click to its copy of the menu. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType) {
        server.execute(() -> {
            AbstractContainerMenu menu = serverPlayer.f_36096_;
            if (menu != null && menu.containerId == containerId) menu.m_150399_(slotId, button, clickType, serverPlayer);
        });
    }

    /** The stack on the cursor, held by the server's copy of the open menu. */
    public ItemStack getCarried() {
        return serverPlayer != null && serverPlayer.f_36096_ != null ? serverPlayer.f_36096_.getCarried() : ItemStack.f_41583_;
    }
}
