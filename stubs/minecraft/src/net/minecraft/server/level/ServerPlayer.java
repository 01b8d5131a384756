// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (stubs/minecraft).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** The stand-in's one player stays connected while the game runs. */
    public boolean m_9232_() {
        return false;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Closes the open menu; a stack still on the cursor goes back into the inventory. */
    public void doCloseContainer() {
        if (f_36096_ != null) {
            f_36096_.removed(this);
            f_36096_ = null;
        }
    }
}
