package net.pelronex.aiassembler.block.entity;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Data structure holding memorized crafting ingredients and output items. */
public class MemorizedRecipe {

    /** Number of ingredient slots in a crafting grid; one per cell. */
    public static final int INPUT_SIZE = 9;

    /** NBT list compound key storing 9 input stacks, including empty positions. */
    private static final String TAG_INPUTS = "Inputs";

    /** NBT compound key storing the single output item stack. */
    private static final String TAG_OUTPUT = "Output";

    /** Byte slot key inside each serialized input entry indicating crafting-grid index. */
    private static final String TAG_SLOT = "Slot";

    /** 9-element array; empty ItemStack entries mean that crafting-grid cell is empty. */
    private final ItemStack[] inputs;

    /** The single item this recipe produces. */
    private final ItemStack output;

    /** Constructs a new MemorizedRecipe holding an array of 9 crafting ingredients and one output.
     * Throws if inputs.length is not INPUT_SIZE (9). */
    public MemorizedRecipe(ItemStack[] inputs, ItemStack output) {
        if (inputs.length != INPUT_SIZE) {
            throw new IllegalArgumentException("MemorizedRecipe requires exactly " + INPUT_SIZE + " input stacks");
        }
        // The array is stored as given and returned as-is by getInputs, so writing to it changes
        // this recipe.
        this.inputs = inputs;
        this.output = output;
    }

    /** Returns the 9-element ingredient array, with empty ItemStacks for unused cells. */
    public ItemStack[] getInputs() {
        return inputs;
    }

    /** Returns the item this recipe produces. */
    public ItemStack getOutput() {
        return output;
    }

    /**
     * Verifies that the candidate ingredients match this recipe's items slot-by-slot.
     *
     * <p>Empty stacks are required to match empty slots, while non-empty stacks must compare
     * equal by item and NBT tag ({@code isSameItemSameTags}). Stack size is ignored.</p>
     */
    public boolean matches(ItemStack[] candidate) {
        if (candidate.length != INPUT_SIZE) {
            return false;
        }
        for (int i = 0; i < INPUT_SIZE; i++) {
            ItemStack mine = inputs[i];
            ItemStack other = candidate[i];
            // Emptiness must agree first: an empty cell never matches an item, and an item never
            // matches an empty cell.
            if (mine.m_41619_() != other.m_41619_()) {
                return false;
            }
            // Only occupied cells are compared by item and tags. Stack counts may differ, so 1
            // plank matches a memorized 64.
            if (!mine.m_41619_() && !ItemStack.m_150942_(mine, other)) {
                return false;
            }
        }
        return true;
    }

    /** Serializes all 9 input stacks with their slot index, plus the output stack. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag inputList = new ListTag();
        for (int i = 0; i < INPUT_SIZE; i++) {
            CompoundTag slotTag = new CompoundTag();
            // Every cell is written, empty ones included, and its index is stored as a byte (0 to
            // 8).
            slotTag.m_128344_(TAG_SLOT, (byte) i);
            inputs[i].m_41739_(slotTag);
            inputList.add(slotTag);
        }
        tag.m_128365_(TAG_INPUTS, inputList);
        tag.m_128365_(TAG_OUTPUT, output.m_41739_(new CompoundTag()));
        return tag;
    }

    /** Deserializes the ingredient list and output stack; out-of-range slot indices are ignored. */
    public static MemorizedRecipe load(CompoundTag tag) {
        ItemStack[] inputs = new ItemStack[INPUT_SIZE];
        // Cells missing from the list stay empty. When a slot index repeats, the last entry wins.
        Arrays.fill(inputs, ItemStack.f_41583_);
        ListTag inputList = tag.m_128437_(TAG_INPUTS, 10);
        for (int i = 0; i < inputList.size(); i++) {
            CompoundTag slotTag = inputList.m_128728_(i);
            // & 0xFF reads the byte as unsigned (0 to 255), so the slot is never negative. Values
            // of 9 or more are skipped and that cell stays empty.
            int slot = slotTag.m_128445_(TAG_SLOT) & 0xFF;
            if (slot >= 0 && slot < INPUT_SIZE) {
                inputs[slot] = ItemStack.m_41712_(slotTag);
            }
        }
        ItemStack output = ItemStack.m_41712_(tag.m_128469_(TAG_OUTPUT));
        return new MemorizedRecipe(inputs, output);
    }
}
