/*
 * Carries an AI Assembler's full saved-recipe list from server to client. The wire format is a
 * count, followed by INPUT_SIZE input stacks and one output stack for each recipe, and the
 * decoding constructor reads back exactly what encode writes. On receipt, the list is passed to
 * ClientPacketHandler only on the client side, where the open menu gets it.
 */
package net.pelronex.aiassembler.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.network.client.ClientPacketHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMemorizedRecipesS2C {
    private final List<MemorizedRecipe> recipes;

    public SyncMemorizedRecipesS2C(List<MemorizedRecipe> recipes) { this.recipes = recipes; }

    public SyncMemorizedRecipesS2C(FriendlyByteBuf buf) {
        // The count comes first, so the reader knows how many fixed-size records follow; a count
        // of 0 produces an empty list.
        int count = buf.m_130242_();
        List<MemorizedRecipe> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ItemStack[] inputs = new ItemStack[MemorizedRecipe.INPUT_SIZE];
            for (int j = 0; j < MemorizedRecipe.INPUT_SIZE; j++) inputs[j] = buf.m_130267_();
            ItemStack output = buf.m_130267_();
            list.add(new MemorizedRecipe(inputs, output));
        }
        this.recipes = list;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(recipes.size());
        for (MemorizedRecipe recipe : recipes) {
            ItemStack[] inputs = recipe.getInputs();
            // Each recipe's inputs must have at least INPUT_SIZE entries, since exactly that many
            // are written per recipe.
            for (int j = 0; j < MemorizedRecipe.INPUT_SIZE; j++) buf.m_130055_(inputs[j]);
            buf.m_130055_(recipe.getOutput());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor runs the client call only on the client, so ClientPacketHandler and the
        // Minecraft class are never touched elsewhere.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleMemorizedRecipes(recipes)));
        context.setPacketHandled(true);
    }
}
