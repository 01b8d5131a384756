/*
 * Declares block entity types under the ai_assembler namespace, one for the assembler block and
 * one for the prompt editor block. Each type is built from its constructor and the matching block
 * in ModBlocks. Nothing is created until register hands the deferred register to the mod event
 * bus.
 */
package net.pelronex.aiassembler.registry;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ai_assembler");

    /**
     * The supplier calls ModBlocks.AI_ASSEMBLER.get(), so it only works once the block registry
     * has been filled. Forge builds block entity types after blocks.
     */
    public static final RegistryObject<BlockEntityType<AIAssemblerBlockEntity>> AI_ASSEMBLER =
            BLOCK_ENTITIES.register("ai_assembler", () ->
                    BlockEntityType.Builder.m_155273_(AIAssemblerBlockEntity::new, ModBlocks.AI_ASSEMBLER.get())
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<PromptEditorBlockEntity>> PROMPT_EDITOR =
            BLOCK_ENTITIES.register("prompt_editor", () ->
                    BlockEntityType.Builder.m_155273_(PromptEditorBlockEntity::new, ModBlocks.PROMPT_EDITOR.get())
                            .m_58966_(null));

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }

    private ModBlockEntities() {
    }
}
