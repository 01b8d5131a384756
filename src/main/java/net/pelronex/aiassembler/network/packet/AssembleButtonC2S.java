/*
 * Handles the player's "Assemble" request on the server and turns the input grid into one crafted
 * output. The handler takes a snapshot of the input slots and tries each saved recipe first.
 * Otherwise it asks RecommendationEngine for a shortlist, builds a prompt and waits for the AI
 * provider's future. applyResult runs later on the level's executor and crafts only if the grid
 * still matches the snapshot; it then memorizes the recipe and resyncs the list. Every outcome,
 * success or failure, reaches the player as status text through respond.
 */
package net.pelronex.aiassembler.network.packet;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletionException;
import java.util.function.Supplier;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.util.ai.AssemblyPrompt;
import net.pelronex.aiassembler.util.ai.AssemblyResult;
import net.pelronex.aiassembler.util.ai.OllamaClient;
import net.pelronex.aiassembler.util.log.AssemblyOutputLogger;
import net.pelronex.aiassembler.util.recommend.RecommendationEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

/**
 * The player hit "Assemble". The grid contents are not taken from the packet &mdash; the
 * server re-reads them from the block entity. Resolution order:
 *
 * <ol>
 *   <li>An exact match in the block entity's saved recipes: output the saved result, no AI call.</li>
 *   <li>Otherwise let {@link RecommendationEngine} pre-select a shortlist; the AI provider
 *       only weighs those recommendations.</li>
 * </ol>
 *
 * <p>On a successful craft one item is consumed from each occupied input slot.
 */
public class AssembleButtonC2S {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Only the position travels in the packet; the handler reads everything else from the block
     * entity found there.
     */
    private final BlockPos pos;

    public AssembleButtonC2S(BlockPos pos) { this.pos = pos; }
    public AssembleButtonC2S(FriendlyByteBuf buf) { this.pos = buf.m_130135_(); }

    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // Checks the position before touching the block entity. A packet that fails either
            // check is dropped without any reply.
            if (!sender.m_9236_().m_46749_(pos) || sender.m_20238_(pos.m_252807_()) > 64.0) return;

            BlockEntity be = sender.m_9236_().m_7702_(pos);
            if (!(be instanceof AIAssemblerBlockEntity assembler)) return;

            ItemStackHandler inputs = assembler.getInputItems();
            // The snapshot feeds the saved-recipe match, the prompt, the log entry and the later
            // gridUnchanged comparison.
            ItemStack[] snapshot = new ItemStack[AIAssemblerBlockEntity.INPUT_SLOTS];
            boolean any = false;
            for (int i = 0; i < snapshot.length; i++) {
                snapshot[i] = inputs.getStackInSlot(i).m_41777_();
                if (!snapshot[i].m_41619_()) any = true;
            }
            // An empty grid never reaches the recipe list or the AI provider.
            if (!any) {
                respond(assembler, sender, "Add items to the grid first.");
                return;
            }

            // The first saved recipe that matches wins. Its output is committed at once, with no
            // grid-change check, because nothing runs in between.
            for (MemorizedRecipe recipe : assembler.getMemorizedRecipes()) {
                if (recipe.matches(snapshot)) {
                    commitCraft(assembler, sender, snapshot, recipe.getOutput().m_41777_(), "Matched saved recipe.");
                    return;
                }
            }

            // A new Random is created on each press, so the same grid can get a different
            // shortlist each time.
            List<String> recommendations = RecommendationEngine.recommend(
                    snapshot, assembler.getRecommendationRatio(), new Random());
            if (recommendations.isEmpty()) {
                respond(assembler, sender, "No recommendations (inputs not vectorized?).");
                return;
            }

            // The player sees "thinking..." until applyResult replaces it with a result or an
            // error.
            respond(assembler, sender, "thinking...");
            String prompt = AssemblyPrompt.build(snapshot, recommendations, assembler.getLanguage(),
                    assembler.getCustomPrompt());
            if (Config.DEBUG_LOG_PROMPTS.get()) {
                LOGGER.info("[AI Assembler] Prompt sent to {}:\n{}",
                        assembler.getAIProvider().getProviderName(), prompt);
            }

            ServerLevel level = sender.m_284548_();
            // The completion callback passes the work to the level's m_7654_() executor, so the
            // block entity is read there and not on the provider's completion thread.
            assembler.getAIProvider().generate(prompt).whenComplete((response, failure) ->
                    level.m_7654_().execute(() ->
                            applyResult(level, sender, snapshot, recommendations, response, failure)));
        });
        // The packet is marked handled right away; the queued work and the AI reply both arrive
        // later.
        context.setPacketHandled(true);
    }

    /** Server thread, asynchronous: apply the model's analysis, unless the player changed the grid meanwhile. */
    private void applyResult(ServerLevel level, ServerPlayer sender, ItemStack[] snapshot,
                             List<String> recommendations, String response, Throwable failure) {
        // The position is looked up again because the block entity may be gone by the time the
        // reply arrives; in that case the reply is dropped.
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof AIAssemblerBlockEntity assembler)) return;
        if (failure != null) {
            respond(assembler, sender, "AI error: " + rootMessage(failure));
            return;
        }

        AssemblyResult result;
        try {
            // A parse failure gets the same "AI error" prefix as a failed future.
            result = AssemblyResult.parse(response, recommendations);
        } catch (OllamaClient.OllamaException e) {
            respond(assembler, sender, "AI error: " + e.getMessage());
            return;
        }

        // Every slot must hold the same item at the same count as the snapshot. Adding or removing
        // even one item cancels the craft, so no ingredients are consumed for a stale prompt.
        if (!gridUnchanged(assembler.getInputItems(), snapshot)) {
            respond(assembler, sender, "Grid changed during assembly; nothing crafted.");
            return;
        }
        ItemStack output = result.getOutput();
        // If the output slot refuses the result, nothing is memorized or resynced.
        if (!commitCraft(assembler, sender, snapshot, output, result.getReason())) return;
        assembler.addMemorizedRecipe(new MemorizedRecipe(recipeInputs(snapshot), output.m_41777_()));
        // Only the sender receives the updated list.
        ModNetworking.sendToPlayer(new SyncMemorizedRecipesS2C(assembler.getMemorizedRecipes()), sender);
    }

    /** Validate the output slot, consume one of each ingredient and stack the result. Returns false if the output slot is full. */
    private boolean commitCraft(AIAssemblerBlockEntity assembler, ServerPlayer sender,
                                ItemStack[] inputsSnapshot, ItemStack output, String reason) {
        ItemStackHandler outputs = assembler.getOutputItems();
        ItemStack existing = outputs.getStackInSlot(0);
        // Stacking needs the same item, and a total count within existing.m_41741_(). For example,
        // 60 existing plus an output of 8 makes 68, which is over a limit of 64, so the craft is
        // refused before any input is touched.
        boolean stacking = !existing.m_41619_();
        if (stacking && (!ItemStack.m_150942_(existing, output)
                || existing.m_41613_() + output.m_41613_() > existing.m_41741_())) {
            respond(assembler, sender, "Output slot is full; take the result first.");
            return false;
        }

        ItemStackHandler inputs = assembler.getInputItems();
        // Ingredients are consumed only after the output check passes. Each occupied slot loses
        // exactly one item, whatever its count.
        for (int i = 0; i < AIAssemblerBlockEntity.INPUT_SLOTS; i++) {
            if (!inputs.getStackInSlot(i).m_41619_()) inputs.extractItem(i, 1, false);
        }

        if (stacking) {
            existing.m_41769_(output.m_41613_());
            outputs.setStackInSlot(0, existing);
        } else {
            outputs.setStackInSlot(0, output);
        }

        AssemblyOutputLogger.log(sender, pos, inputsSnapshot, output, reason);
        // A null or empty reason leaves just the count and name line, such as "2x <name>".
        String safeReason = reason == null ? "" : reason;
        respond(assembler, sender,
                output.m_41613_() + "x " + output.m_41786_().getString()
                        + (safeReason.isEmpty() ? "" : "\n" + safeReason));
        return true;
    }

    private static boolean gridUnchanged(ItemStackHandler current, ItemStack[] snapshot) {
        for (int i = 0; i < snapshot.length; i++) {
            ItemStack now = current.getStackInSlot(i);
            ItemStack was = snapshot[i];
            if (!ItemStack.m_150942_(now, was) || now.m_41613_() != was.m_41613_()) return false;
        }
        return true;
    }

    /** Memorized recipes store their ingredients one-at-a-time, whatever the grid held. */
    private static ItemStack[] recipeInputs(ItemStack[] snapshot) {
        // The snapshot must have at least INPUT_SIZE entries. Each occupied slot is stored with a
        // count of 1, so a slot that held 5 is saved as 1.
        ItemStack[] stored = new ItemStack[MemorizedRecipe.INPUT_SIZE];
        for (int i = 0; i < stored.length; i++) {
            ItemStack stack = snapshot[i];
            if (stack != null && !stack.m_41619_()) {
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                stored[i] = one;
            } else {
                // Null or empty slots become the f_41583_ stack, which keeps the stored array free
                // of nulls.
                stored[i] = ItemStack.f_41583_;
            }
        }
        return stored;
    }

    private static String rootMessage(Throwable t) {
        // Only one CompletionException layer is unwrapped. When the message is null, the class's
        // simple name is shown instead.
        Throwable cause = t instanceof CompletionException && t.getCause() != null ? t.getCause() : t;
        String message = cause.getMessage();
        return message != null ? message : cause.getClass().getSimpleName();
    }

    private static void respond(AIAssemblerBlockEntity assembler, ServerPlayer sender, String text) {
        // The status text is stored on the block entity even when no packet is sent, so it is
        // still there when the screen is reopened.
        assembler.setStatusText(text);
        if (!sender.m_9232_()) {
            ModNetworking.sendToPlayer(new UpdateOutputTextS2C(text), sender);
        }
    }
}
