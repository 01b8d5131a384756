// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (stubs/minecraft): the client's player. Client and
// server run in one process here, so it shares the server player's level and inventory and keeps its own open menu.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ServerPlayer serverPlayer) {
        super(serverPlayer.m_9236_(), serverPlayer.m_36316_());
        this.minecraft = minecraft;
        this.inventory = serverPlayer.m_150109_();
    }

    /** Tells the server to close its menu, and closes this side's. */
    public void closeContainer() {
        ServerPlayer serverPlayer = minecraft.getServerPlayer();
        minecraft.getServer().execute(serverPlayer::doCloseContainer);
        f_36096_ = null;
    }
}
