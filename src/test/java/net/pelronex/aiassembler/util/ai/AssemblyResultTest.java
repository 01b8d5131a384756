/*
 * Checks how AssemblyResult.parse turns a model's JSON reply into an output stack and a reason,
 * against a fixed candidate list. A reply is refused with an OllamaClient.OllamaException, whose
 * message says why, when it is not a JSON object, has no item, or names an item outside the
 * candidates. A candidate that is unregistered or not a valid registry name is refused the same
 * way. An accepted reply has its item and reason trimmed and its count kept between 1 and the
 * stack size.
 */
package net.pelronex.aiassembler.util.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.minecraftforge.registries.ForgeRegistries;

class AssemblyResultTest {
    /**
     * The last two candidates pass the candidate check but fail later: one is not registered, the
     * other is not a legal registry name.
     */
    private static final List<String> CANDIDATES = List.of("minecraft:torch", "minecraft:wooden_pickaxe",
            "minecraft:not_an_item", "Bad Name!");

    @BeforeAll
    static void boot() {
        TestGame.get();
    }

    private static String refusal(String json) {
        return assertThrows(OllamaClient.OllamaException.class, () -> AssemblyResult.parse(json, CANDIDATES)).getMessage();
    }

    private static AssemblyResult parse(String json) {
        return AssemblyResult.parse(json, CANDIDATES);
    }

    @Test
    void refusesAnswersThatNameNoCraftableCandidate() {
        assertEquals("AI did not return valid JSON: not json", refusal("not json"));
        // An array is valid JSON but not an object, and it is still reported as invalid JSON.
        assertTrue(refusal("[\"minecraft:torch\"]").startsWith("AI did not return valid JSON"));
        assertTrue(refusal("{\"count\": 1}").startsWith("AI response is missing the \"item\" field"));
        assertTrue(refusal("{\"item\": null}").startsWith("AI response is missing the \"item\" field"));
        assertEquals("AI chose \"minecraft:diamond\", which is not one of the candidates.", refusal("{\"item\": \"minecraft:diamond\"}"));
        assertEquals("AI chose an unknown item: \"minecraft:not_an_item\".", refusal("{\"item\": \"minecraft:not_an_item\"}"));
        assertEquals("AI chose an invalid registry name: \"Bad Name!\".", refusal("{\"item\": \"Bad Name!\"}"));
    }

    @Test
    void countIsClampedToTheStackAndTextIsTrimmed() {
        AssemblyResult torches = parse("{\"item\": \" minecraft:torch \", \"count\": 100, \"reason\": \" warm \"}");
        assertEquals("minecraft:torch", ForgeRegistries.ITEMS.getKey(torches.getOutput().m_41720_()).toString());
        // A count of 100 is cut to 64, the torch's stack size.
        assertEquals(64, torches.getOutput().m_41613_());
        assertEquals("warm", torches.getReason());
        // A count of zero, or one that is not a number, gives 1.
        assertEquals(1, parse("{\"item\": \"minecraft:torch\", \"count\": 0}").getOutput().m_41613_());
        assertEquals(1, parse("{\"item\": \"minecraft:torch\", \"count\": \"many\"}").getOutput().m_41613_());
        assertEquals("", parse("{\"item\": \"minecraft:torch\"}").getReason());
    }
}
