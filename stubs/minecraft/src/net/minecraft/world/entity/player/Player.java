// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (stubs/minecraft): inventory, open menu, profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** The open menu, or null while only the player's own inventory is open. */
    public AbstractContainerMenu f_36096_;
    protected Inventory inventory;
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }
}
