package net.pelronex.aiassembler.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.pelronex.aiassembler.menu.AIAssemblerMenu;
import net.pelronex.aiassembler.registry.ModBlockEntities;
import net.pelronex.aiassembler.util.ai.AIProvider;
import net.pelronex.aiassembler.util.ai.OllamaProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

/** Backing block entity for the AI Assembler; holds recipe slots, configuration, and memorized recipes. */
public class AIAssemblerBlockEntity extends BlockEntity implements MenuProvider {

    /** Number of input slots for the AI Assembler block entity. */
    public static final int INPUT_SLOTS = 9;

    /** Number of output slots for the AI Assembler block entity. */
    public static final int OUTPUT_SLOTS = 1;

    /**
     * Every slot change calls m_6596_, the same call the setting setters make; slot contents are
     * written by m_183515_ under "InputItems" and "OutputItems".
     */
    private final ItemStackHandler inputItems = new ItemStackHandler(INPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    private final ItemStackHandler outputItems = new ItemStackHandler(OUTPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    /** All slots as one inventory (input slots first, then output), exposed as the item handler capability. */
    private final CombinedInvWrapper combinedItems = new CombinedInvWrapper(inputItems, outputItems);
    /**
     * One LazyOptional serves every capability query; it is final and invalidated in
     * invalidateCaps, so it is never recreated after invalidation.
     */
    private final LazyOptional<IItemHandler> itemHandlerCap =
            LazyOptional.of(() -> combinedItems);

    /**
     * The setters map null to "", so writeToItem can call isBlank on these fields without a null
     * check.
     */
    private String customPrompt = "";
    private String language = "";
    private String recommendationRatio = "";

    /** Server-side handle to this block's memorized recipes in {@link AIAssemblerRecipeStore}. */
    @Nullable
    private UUID recipesId;
    /** Temporary holder for legacy NBT-embedded recipes; migrated into the store on first server access. */
    @Nullable
    private List<MemorizedRecipe> legacyRecipes;

    /**
     * Neither m_183515_ nor m_5995_ writes the status text, so it resets on reload and stays on
     * the side that set it.
     */
    private String statusText = "";

    /**
     * Set in a field initializer, so an overriding createDefaultProvider runs before a subclass's
     * own fields are initialized and must not read them. The provider is never written to NBT and
     * reverts to the default after reload.
     */
    private AIProvider aiProvider = createDefaultProvider();

    /** Item NBT sub-tag name for persisted block-specific settings. */
    private static final String ITEM_DATA = "AIAssembler";

    /** Prompt key inside the item sub-tag. */
    private static final String ITEM_PROMPT = "CustomPrompt";

    /** Ratio key inside the item sub-tag. */
    private static final String ITEM_RATIO = "RecommendationRatio";

    /** Key of the recipe-set UUID stored in a breaking block's item copy. */
    private static final String ITEM_RECIPES = "RecipesId";

    public AIAssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AI_ASSEMBLER.get(), pos, state);
    }

    /** Creates the provider used until another one is set; Ollama by default. */
    protected AIProvider createDefaultProvider() {
        return new OllamaProvider();
    }

    /** Returns the AI provider used by this block entity. */
    public AIProvider getAIProvider() {
        return aiProvider;
    }

    /** Replaces the AI provider instance, marking the block entity changed. */
    public void setAIProvider(AIProvider provider) {
        // Unlike the string setters, this does not call syncToClients.
        this.aiProvider = provider;
        this.m_6596_();
    }

    /** Exposes the input slot handler. */
    public ItemStackHandler getInputItems() {
        return inputItems;
    }

    /** Exposes the output slot handler. */
    public ItemStackHandler getOutputItems() {
        return outputItems;
    }

    /** Returns the current custom configuration prompt used for AI requests. */
    public String getCustomPrompt() {
        return customPrompt;
    }

    /** Updates the prompt persisted for this assembler, marks the block entity dirty and syncs clients. */
    public void setCustomPrompt(String customPrompt) {
        // Null becomes "" here so writeToItem's isBlank checks cannot fail.
        this.customPrompt = customPrompt == null ? "" : customPrompt;
        this.m_6596_();
        this.syncToClients();
    }

    /** Returns the configured language. */
    public String getLanguage() {
        return language;
    }

    /** Updates the configured language. */
    public void setLanguage(String language) {
        // writeToItem and readFromItem never carry the language, so a broken and re-placed block
        // loses this value.
        this.language = language == null ? "" : language;
        this.m_6596_();
        this.syncToClients();
    }

    /** Returns the configured recommendation ratio. */
    public String getRecommendationRatio() {
        return recommendationRatio;
    }

    /** Updates the configured recommendation ratio. */
    public void setRecommendationRatio(String recommendationRatio) {
        this.recommendationRatio = recommendationRatio == null ? "" : recommendationRatio;
        this.m_6596_();
        this.syncToClients();
    }

    /** Sends a block update so connected clients see updated settings immediately. */
    private void syncToClients() {
        // Skipped while no level is attached and whenever f_46443_ is set, so the setters can be
        // called in those states without sending a level update.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    /** Returns the status text used to show AI request state. */
    public String getStatusText() {
        return this.statusText;
    }

    /** Updates the AI status text without persisting it to block entity storage. */
    public void setStatusText(String text) {
        // Neither m_6596_ nor syncToClients is called here.
        this.statusText = text == null ? "" : text;
    }

    /** Returns an unmodifiable view of this block's memorized recipes, empty off the server or when none exist. */
    public List<MemorizedRecipe> getMemorizedRecipes() {
        // store() may migrate legacy recipes as a side effect, even though this is only a read.
        AIAssemblerRecipeStore store = store();
        if (store == null || recipesId == null) {
            return Collections.emptyList();
        }
        return store.getRecipes(recipesId);
    }

    /**
     * Memorizes one more recipe for this block, assigning it a unique recipe set on first use.
     * Persisted in the shared {@link AIAssemblerRecipeStore}. Does nothing off the server.
     */
    public void addMemorizedRecipe(MemorizedRecipe recipe) {
        AIAssemblerRecipeStore store = store();
        if (store == null) {
            return;
        }
        // The set id is created only on the first memorized recipe, so blocks that never memorize
        // anything write no RecipesId to NBT or to dropped items. m_6596_ is called because
        // recipesId is saved by m_183515_.
        if (recipesId == null) {
            recipesId = UUID.randomUUID();
            m_6596_();
        }
        store.addRecipe(recipesId, recipe);
    }

    /** Removes a previously memorized recipe by its index in the visible list. */
    public void removeMemorizedRecipe(int index) {
        // The index follows the order returned by getMemorizedRecipes. The store ignores
        // out-of-range values.
        AIAssemblerRecipeStore store = store();
        if (store != null && recipesId != null) {
            store.removeRecipe(recipesId, index);
        }
    }

    /**
     * Returns the shared recipe store when on the logical server, migrating any recipes loaded
     * from legacy block-entity NBT into it on first access.
     */
    @Nullable
    private AIAssemblerRecipeStore store() {
        // Only a ServerLevel yields a store. On the client, or before a level is attached, null
        // comes back and the recipe methods return empty or do nothing.
        if (f_58857_ instanceof ServerLevel serverLevel) {
            AIAssemblerRecipeStore store = AIAssemblerRecipeStore.get(serverLevel.m_7654_());
            // Migration runs at most once because legacyRecipes is cleared afterwards, and
            // m_183515_ stops writing MemorizedRecipes from then on. putRecipes replaces any set
            // the store already holds under recipesId.
            if (legacyRecipes != null) {
                if (recipesId == null) {
                    recipesId = UUID.randomUUID();
                    m_6596_();
                }
                store.putRecipes(recipesId, legacyRecipes);
                legacyRecipes = null;
            }
            return store;
        }
        return null;
    }

    /**
     * Persists settings and a recipe-set UUID reference onto a dropped block item.
     * Recipes themselves live in {@link AIAssemblerRecipeStore} and are never serialized onto items.
     */
    public void writeToItem(ItemStack stack) {
        // A blank prompt, a blank ratio and a null id are left out. If nothing remains, the stack
        // gets no AIAssembler sub-tag at all. Only the set id is copied here; the recipes stay in
        // the store.
        CompoundTag data = new CompoundTag();
        if (!customPrompt.isBlank()) data.m_128359_(ITEM_PROMPT, customPrompt);
        if (!recommendationRatio.isBlank()) data.m_128359_(ITEM_RATIO, recommendationRatio);
        if (recipesId != null) data.m_128362_(ITEM_RECIPES, recipesId);
        if (!data.m_128456_()) {
            stack.m_41784_().m_128365_(ITEM_DATA, data);
        }
    }

    /** Restores settings and the recipe-set UUID reference from a placed block item's NBT. */
    public void readFromItem(ItemStack stack) {
        // An item without the sub-tag leaves this block's current values as they are. Several
        // blocks placed from copies of one item get the same recipesId and so share one recipe
        // set.
        CompoundTag data = itemData(stack);
        if (data == null) {
            return;
        }
        customPrompt = data.m_128461_(ITEM_PROMPT);
        recommendationRatio = data.m_128461_(ITEM_RATIO);
        // When the sub-tag exists but holds no id, recipesId is cleared, and the first memorized
        // recipe starts a new set.
        recipesId = data.m_128403_(ITEM_RECIPES) ? data.m_128342_(ITEM_RECIPES) : null;
        m_6596_();
    }

    /** Reads the persisted prompt from an AI Assembler block item, or an empty string. */
    public static String readItemPrompt(ItemStack stack) {
        CompoundTag data = itemData(stack);
        return data == null ? "" : data.m_128461_(ITEM_PROMPT);
    }

    /** Reads the persisted recommendation ratio from an AI Assembler block item, or an empty string. */
    public static String readItemRatio(ItemStack stack) {
        CompoundTag data = itemData(stack);
        return data == null ? "" : data.m_128461_(ITEM_RATIO);
    }

    /** Writes inventory item settings without affecting any other item NBT. */
    public static void writeItemFields(ItemStack stack, String prompt, String ratio) {
        // A null or blank value removes its key instead of storing an empty string. An empty
        // sub-tag is removed entirely, matching what writeToItem leaves for an unconfigured block.
        CompoundTag root = stack.m_41784_();
        CompoundTag data = root.m_128469_(ITEM_DATA);
        if (prompt != null && !prompt.isBlank()) {
            data.m_128359_(ITEM_PROMPT, prompt);
        } else {
            data.m_128473_(ITEM_PROMPT);
        }
        if (ratio != null && !ratio.isBlank()) {
            data.m_128359_(ITEM_RATIO, ratio);
        } else {
            data.m_128473_(ITEM_RATIO);
        }
        if (data.m_128456_()) {
            root.m_128473_(ITEM_DATA);
        } else {
            root.m_128365_(ITEM_DATA, data);
        }
    }

    /** Returns the item's AI Assembler compound sub-tag, or null if absent. */
    @Nullable
    private static CompoundTag itemData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null instead of an empty compound when the key is missing or holds another tag
        // type, so callers can tell an unconfigured item apart.
        return tag != null && tag.m_128425_(ITEM_DATA, 10)
                ? tag.m_128469_(ITEM_DATA)
                : null;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.ai_assembler.ai_assembler");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new AIAssemblerMenu(windowId, playerInventory, this);
    }

    /** Drops all input and output slot contents so nothing is voided when the block is removed. */
    public void dropContents(Level level, BlockPos pos) {
        // The output goes at index INPUT_SLOTS (9), right after the inputs, which is the same
        // order as combinedItems.
        SimpleContainer container = new SimpleContainer(INPUT_SLOTS + OUTPUT_SLOTS);
        for (int i = 0; i < INPUT_SLOTS; i++) {
            container.m_6836_(i, inputItems.getStackInSlot(i));
        }
        container.m_6836_(INPUT_SLOTS, outputItems.getStackInSlot(0));
        Containers.m_19002_(level, pos, container);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandlerCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Runs after super, so holders of the shared optional see it become empty once the block
        // entity is invalidated.
        itemHandlerCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Slot contents appear only in this full save; m_5995_ sends settings and the set id only.
        tag.m_128365_("InputItems", inputItems.serializeNBT());
        tag.m_128365_("OutputItems", outputItems.serializeNBT());
        tag.m_128359_("CustomPrompt", customPrompt);
        tag.m_128359_("Language", language);
        tag.m_128359_("RecommendationRatio", recommendationRatio);
        if (recipesId != null) {
            tag.m_128362_("RecipesId", recipesId);
        }
        // Recipes not yet migrated are written back under the old key, so a save that happens
        // before any server access keeps them.
        if (legacyRecipes != null) {
            ListTag recipeList = new ListTag();
            for (MemorizedRecipe recipe : legacyRecipes) {
                recipeList.add(recipe.save());
            }
            tag.m_128365_("MemorizedRecipes", recipeList);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Client-bound data holds only the settings and the set id; slots, status text and the
        // provider are never sent.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("CustomPrompt", customPrompt);
        tag.m_128359_("Language", language);
        tag.m_128359_("RecommendationRatio", recommendationRatio);
        if (recipesId != null) {
            tag.m_128362_("RecipesId", recipesId);
        }
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Mirrors the keys of m_5995_; slot contents on this side are left untouched.
        customPrompt = tag.m_128461_("CustomPrompt");
        language = tag.m_128461_("Language");
        recommendationRatio = tag.m_128461_("RecommendationRatio");
        recipesId = tag.m_128403_("RecipesId") ? tag.m_128342_("RecipesId") : null;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            handleUpdateTag(tag);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // recipesId is read before the legacy list, so store() later files legacy recipes under
        // the saved id, or under a new id if none was saved.
        inputItems.deserializeNBT(tag.m_128469_("InputItems"));
        outputItems.deserializeNBT(tag.m_128469_("OutputItems"));
        customPrompt = tag.m_128461_("CustomPrompt");
        language = tag.m_128461_("Language");
        recommendationRatio = tag.m_128461_("RecommendationRatio");
        recipesId = tag.m_128403_("RecipesId") ? tag.m_128342_("RecipesId") : null;
        if (tag.m_128425_("MemorizedRecipes", 9)) {
            ListTag recipeList = tag.m_128437_("MemorizedRecipes", 10);
            List<MemorizedRecipe> legacy = new ArrayList<>(recipeList.size());
            for (int i = 0; i < recipeList.size(); i++) {
                legacy.add(MemorizedRecipe.load(recipeList.m_128728_(i)));
            }
            // An empty legacy list counts as absent, so no empty set is created in the store.
            legacyRecipes = legacy.isEmpty() ? null : legacy;
        }
    }
}
