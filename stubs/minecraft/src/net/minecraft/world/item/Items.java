// Stand-in for Minecraft's net.minecraft.world.item.Items (stubs/minecraft): air; the other vanilla items come from vanilla.json.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());

    private Items() {}
}
