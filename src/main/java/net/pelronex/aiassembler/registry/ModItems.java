/*
 * Registers the items of the mod: one BlockItem for each block in ModBlocks and a plain ai_model
 * item with default properties. Each BlockItem supplier reads its block's RegistryObject, so these
 * suppliers must run after the block registry is filled, which Forge's registration order
 * provides.
 */
package net.pelronex.aiassembler.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "ai_assembler");

    public static final RegistryObject<Item> AI_ASSEMBLER = ITEMS.register("ai_assembler", () ->
            new BlockItem(ModBlocks.AI_ASSEMBLER.get(), new Item.Properties()));

    public static final RegistryObject<Item> PROMPT_EDITOR = ITEMS.register("prompt_editor", () ->
            new BlockItem(ModBlocks.PROMPT_EDITOR.get(), new Item.Properties()));

    /**
     * Has no block and no custom behaviour of its own here.
     */
    public static final RegistryObject<Item> AI_MODEL = ITEMS.register("ai_model", () ->
            new Item(new Item.Properties()));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    private ModItems() {
    }
}
