// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (stubs/minecraft): the registries the mod uses.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("block"));
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("item"));
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("block_entity_type"));
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(new ResourceLocation("menu"));
    /** Vanilla's creative tab registry, which DeferredRegister reaches through Registries.f_279569_. */
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(new ResourceLocation("creative_mode_tab"));
    public static final ForgeRegistry<RecipeType<?>> RECIPE_TYPES = new ForgeRegistry<>(new ResourceLocation("recipe_type"));

    static {
        // Air comes first, so it holds id 0 in both registries and is what unknown names give.
        BLOCKS.register(new ResourceLocation("air"), Blocks.f_50016_);
        BLOCKS.setDefault(Blocks.f_50016_);
        ITEMS.register(new ResourceLocation("air"), Items.f_41852_);
        ITEMS.setDefault(Items.f_41852_);
        RECIPE_TYPES.register(new ResourceLocation("crafting"), RecipeType.f_44107_);
        RECIPE_TYPES.register(new ResourceLocation("smithing"), RecipeType.f_44113_);
    }

    private ForgeRegistries() {}
}
