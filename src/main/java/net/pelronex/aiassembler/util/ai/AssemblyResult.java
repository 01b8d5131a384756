/*
 * Turns the model's JSON reply into a crafting output stack plus a reason string. It rejects any
 * reply whose item is not in the allowed candidate set or is not a known item. Every rejection is
 * an OllamaClient.OllamaException carrying a short excerpt or the offending name, so callers
 * handle model and transport failures with one exception type.
 */
package net.pelronex.aiassembler.util.ai;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class AssemblyResult {

    private final ItemStack output;
    private final String reason;

    private AssemblyResult(ItemStack output, String reason) {
        this.output = output;
        this.reason = reason;
    }

    public ItemStack getOutput() {
        return output;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Checks run in this order: a valid JSON object, an item present, the trimmed item in allowed,
     * a parsable ResourceLocation, and a registry hit that is neither null nor Items.f_41852_.
     * Membership is an exact, case-sensitive string match, so minecraft:Stick fails even if
     * minecraft:stick is allowed.
     */
    public static AssemblyResult parse(String json, Collection<String> allowed) {
        JsonObject obj;
        try {
            obj = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new OllamaClient.OllamaException("AI did not return valid JSON: " + brief(json), e);
        }

        if (!obj.has("item") || obj.get("item").isJsonNull()) {
            throw new OllamaClient.OllamaException("AI response is missing the \"item\" field: " + brief(json));
        }

        String itemKey = obj.get("item").getAsString().trim();

        Set<String> allowedSet = new HashSet<>(allowed);
        if (!allowedSet.contains(itemKey)) {
            throw new OllamaClient.OllamaException("AI chose \"" + itemKey + "\", which is not one of the candidates.");
        }

        Item item;
        try {
            item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemKey));
        } catch (ResourceLocationException e) {
            throw new OllamaClient.OllamaException("AI chose an invalid registry name: \"" + itemKey + "\".", e);
        }

        if (item == null || item == Items.f_41852_) {
            throw new OllamaClient.OllamaException("AI chose an unknown item: \"" + itemKey + "\".");
        }

        int count = 1;
        // A missing, null or non-integer count falls back to 1.
        if (obj.has("count") && !obj.get("count").isJsonNull()) {
            try {
                count = obj.get("count").getAsInt();
            } catch (RuntimeException ignored) {
                count = 1;
            }
        }

        String reason = "";
        if (obj.has("reason") && !obj.get("reason").isJsonNull()) {
            reason = obj.get("reason").getAsString().trim();
        }

        ItemStack output = new ItemStack(item);
        // Clamps the count to the range 1 through m_41741_() of the stack. With a limit of 64, a
        // count of 0 becomes 1 and a count of 100 becomes 64.
        output.m_41764_(Math.max(1, Math.min(count, output.m_41741_())));

        return new AssemblyResult(output, reason);
    }

    /**
     * Strips the text and cuts it to 200 characters plus "..." for error messages.
     */
    private static String brief(String text) {
        if (text == null) {
            return "(empty)";
        }
        String trimmed = text.strip();
        return trimmed.length() > 200 ? trimmed.substring(0, 200) + "..." : trimmed;
    }
}
