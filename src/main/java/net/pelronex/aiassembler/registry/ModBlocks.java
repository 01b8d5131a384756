/*
 * Declares the assembler and prompt editor blocks in the ai_assembler namespace. Both use the same
 * property chain and differ only in the block class. Entries are held as lazy suppliers and are
 * built only once register attaches the deferred register to the mod event bus; after that the
 * RegistryObject fields can be read.
 */
package net.pelronex.aiassembler.registry;

import net.pelronex.aiassembler.block.AIAssemblerBlock;
import net.pelronex.aiassembler.block.PromptEditorBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "ai_assembler");

    public static final RegistryObject<Block> AI_ASSEMBLER = BLOCKS.register("ai_assembler", () ->
            new AIAssemblerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5F)
                    .m_60999_()));

    /**
     * Same properties as AI_ASSEMBLER, but a separate chain, so a change to one does not carry
     * over to the other.
     */
    public static final RegistryObject<Block> PROMPT_EDITOR = BLOCKS.register("prompt_editor", () ->
            new PromptEditorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.5F)
                    .m_60999_()));

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }

    private ModBlocks() {
    }
}
