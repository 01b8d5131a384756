/*
 * Saves the Prompt Editor's text fields onto the AI Assembler item sitting in the editor's slot 0.
 * Decoding cuts both strings to their maximum lengths. The handler checks the position, requires a
 * PromptEditorBlockEntity holding an AI Assembler item, and then writes the fields with
 * AIAssemblerBlockEntity.writeItemFields.
 */
package net.pelronex.aiassembler.network.packet;

import java.util.function.Supplier;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.pelronex.aiassembler.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

/**
 * The Prompt Editor writes prompt + ratio onto the AI Assembler item held in its own slot.
 * Incoming text is truncated to the maximum field lengths.
 */
public class SaveEditorFieldsC2S {
    private static final int MAX_PROMPT_LENGTH = 512;
    private static final int MAX_RATIO_LENGTH = 128;

    private final BlockPos pos;
    private final String prompt;
    private final String ratio;

    public SaveEditorFieldsC2S(BlockPos pos, String prompt, String ratio) {
        this.pos = pos; this.prompt = prompt; this.ratio = ratio;
    }

    public SaveEditorFieldsC2S(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        // Truncation happens on decode, so the server enforces the limits whatever the client
        // sends. For example, a 600-character prompt keeps only its first 512 characters.
        this.prompt = clamp(buf.m_130277_(), MAX_PROMPT_LENGTH);
        this.ratio = clamp(buf.m_130277_(), MAX_RATIO_LENGTH);
    }

    private static String clamp(String text, int max) {
        // Strings at or under the limit are returned unchanged.
        return text.length() > max ? text.substring(0, max) : text;
    }

    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.m_130070_(prompt); buf.m_130070_(ratio); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            if (!sender.m_9236_().m_46749_(pos) || sender.m_20238_(pos.m_252807_()) > 64.0) return;
            BlockEntity be = sender.m_9236_().m_7702_(pos);
            if (!(be instanceof PromptEditorBlockEntity editor)) return;
            ItemStackHandler handler = editor.getItem();
            ItemStack held = handler.getStackInSlot(0);
            // If the slot is empty or holds any other item, the packet is ignored.
            if (!held.m_150930_(ModItems.AI_ASSEMBLER.get())) return;
            AIAssemblerBlockEntity.writeItemFields(held, prompt, ratio);
            // Setting the stack again goes through ItemStackHandler.setStackInSlot, which triggers
            // its content-change notification.
            handler.setStackInSlot(0, held);
        });
        context.setPacketHandled(true);
    }
}
