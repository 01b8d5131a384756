// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType (stubs/minecraft), built by Forge's IForgeMenuType so
// that the client menu is made from the buffer the server wrote.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        return factory.create(windowId, playerInventory, data);
    }
}
