// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (stubs/minecraft): item, count and tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds item, count and tag under the game's empty-stack rule, and takes the item's name and save
 * id from the Forge item registry.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void shrink(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    /**
     * Checks only the stack limit; the game also refuses to stack a damaged item.
     */
    public boolean isStackable() {
        return m_41741_() > 1;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    public Component m_41786_() {
        return Component.m_237115_(m_41720_().getDescriptionId());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** Writes id, Count and tag, as the game's save format does. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id").isEmpty() ? "air" : in.m_128461_("id")));
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").copy();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    @Override
    public String toString() {
        return m_41613_() + "x " + ForgeRegistries.ITEMS.getKey(m_41720_()) + (tag != null ? " " + tag : "");
    }
}
