/*
 * Drives a running test game with text commands such as give, place, use, click, shift, wait and
 * screen, then checks both the screen dump and the block entity's state. Each test starts from a
 * new world, with TestGame.ollama() called first. The tests cover a ratio request on placement,
 * stack moves and each assemble outcome: a craft, a full output slot, a saved-recipe match, an
 * empty grid and an unreachable server. They also cover the memory panel, the language field and
 * wheel scrolling.
 */
package net.pelronex.aiassembler;

import static net.pelronex.aiassembler.TestGame.mouse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.menu.AIAssemblerMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Jobs 3 to 7, played from the stand-in game with the Ollama stand-in answering. */
class AssemblerPlayTest {
    /**
     * The position where openWithPickaxeGrid places the assembler; assembler() reads the entity
     * back from here.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 2);
    /** Panel points of the assembler screen: the Assemble and memory buttons, the language field, the first memory row and its x. */
    private static final int[] ASSEMBLE = {52, 89}, MEMORY = {15, 29}, LANGUAGE = {200, 35}, ROW = {40, 40}, REMOVE = {146, 41};

    private Main game;

    @BeforeEach
    void newWorld() {
        game = TestGame.newWorld();
        TestGame.ollama();
    }

    /**
     * Joins each command's output, so one search can span several steps.
     */
    private String play(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.perform(line));
        return out.toString();
    }

    private String click(int[] point) {
        return game.perform(mouse(point[0], point[1]));
    }

    private AIAssemblerBlockEntity assembler() {
        return TestGame.blockEntity(game, POS);
    }

    /** Places and opens an assembler with planks in slot 0 and sticks in slots 3 and 4. */
    private String openWithPickaxeGrid() {
        // "shift 37" sends the hotbar planks into grid slot 0. "click 38" picks up the four
        // sticks, each right click drops one stick into slot 3 and then slot 4, and the last
        // "click 38" puts the remaining two back.
        return play("give minecraft:oak_planks 8", "give minecraft:stick 4", "give ai_assembler:ai_assembler",
                "place ai_assembler:ai_assembler 0 64 2", "use 0 64 2", "shift 37", "click 38", "click 3 right", "click 4 right", "click 38");
    }

    @Test
    void placingAnItemWithAPromptAndNoRatioAsksForARatio() {
        play("give ai_assembler:ai_assembler 2");
        ItemStack item = game.getPlayer().m_150109_().getItem(0);
        // The fields are written after the item is given and before it is placed, so placement
        // sees a prompt with an empty ratio and starts the ratio request.
        AIAssemblerBlockEntity.writeItemFields(item, "Make something silly", "");
        // The half-second wait lets the ratio request finish before the status and ratio are read.
        play("place ai_assembler:ai_assembler 0 64 2", "wait 0.5");
        assertEquals("Ready!", assembler().getStatusText());
        assertEquals("0.1:0.2,0.5:0.2,1.0:0.3,random:0.3", assembler().getRecommendationRatio());
        assertEquals("Make something silly", assembler().getCustomPrompt());
        assertTrue(play("use 0 64 2", "screen").contains("text: Ready!"));

        // The same stack is reused with both fields set. The second block keeps the given ratio
        // and its status stays empty, so no request was started.
        AIAssemblerBlockEntity.writeItemFields(item, "Be precise", "0.3:1");
        play("close", "place ai_assembler:ai_assembler 0 64 4", "wait 0.3");
        AIAssemblerBlockEntity second = TestGame.blockEntity(game, new BlockPos(0, 64, 4));
        assertEquals("0.3:1", second.getRecommendationRatio());
        assertEquals("", second.getStatusText());
    }

    @Test
    void openingShowsTheMenuAndMovesStacks() {
        String screen = openWithPickaxeGrid() + play("screen");
        for (String shown : List.of("Opened AI Assembler (panel origin 85,15)", "text: AI Assembler @ 93,21", "text: Assemble",
                "text: Language", "text: Output", "slot 0: 8x minecraft:oak_planks", "slot 3: 1x minecraft:stick", "carried: nothing")) {
            assertTrue(screen.contains(shown), shown);
        }
        // Shift-clicking grid slot 3 returns its single stick to slot 38, bringing it from 2 to 3.
        assertTrue(play("shift 3", "screen").contains("slot 38: 3x minecraft:stick"));
        // The output slot takes nothing in.
        assertTrue(play("click 0", "click 9", "screen").contains("carried: 8x minecraft:oak_planks"));
        assertTrue(assembler().getOutputItems().getStackInSlot(0).m_41619_());
    }

    @Test
    void assembleCraftsSavesAndReportsEachOutcome() throws Exception {
        Path log = Path.of("logs", "ai_assembler_outputs.log");
        // The log persists across runs, so the test counts lines first and expects exactly one
        // more line after a successful craft.
        long linesBefore = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        openWithPickaxeGrid();
        click(ASSEMBLE);
        play("wait 0.5");
        String screen = play("screen");
        assertTrue(screen.contains("text: 1x Wooden"), screen);
        assertTrue(screen.contains("slot 9: 1x minecraft:wooden_pickaxe"));
        assertTrue(screen.contains("slot 0: 7x minecraft:oak_planks"));
        // The craft uses one plank and one stick from each grid slot that held one: slot 0 drops
        // from 8 to 7, and slot 3 is gone from the dump.
        assertFalse(screen.contains("slot 3:"));
        AIAssemblerMenu menu = (AIAssemblerMenu) Minecraft.m_91087_().f_91074_.f_36096_;
        assertTrue(menu.getOutputText().startsWith("1x Wooden Pickaxe\nMade from minecraft:oak_planks and minecraft:stick."));
        assertEquals(1, menu.getClientRecipes().size());
        assertEquals(1, assembler().getMemorizedRecipes().size());
        List<String> lines = Files.readAllLines(log);
        assertEquals(linesBefore + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("| output=minecraft:wooden_pickaxex1 |"));

        // The same grid again: the saved recipe answers, and the pickaxe does not stack.
        play("click 38", "click 3 right", "click 4 right", "click 38");
        click(ASSEMBLE);
        // Slot 9 still holds the first pickaxe, so this message comes back at once, with no wait.
        assertEquals("Output slot is full; take the result first.", menu.getOutputText());
        play("shift 9");
        click(ASSEMBLE);
        // This answer also needs no wait, and its second line differs from the "Made from" line of
        // the AI path.
        assertEquals("1x Wooden Pickaxe\nMatched saved recipe.", menu.getOutputText());

        play("shift 0");
        click(ASSEMBLE);
        assertEquals("Add items to the grid first.", menu.getOutputText());

        // shift 0 put the planks back into the last hotbar slot.
        play("shift 45");
        // Port 1 makes the connection fail, and the error text shows the address built from the
        // configured port.
        Config.OLLAMA_PORT.set(1);
        click(ASSEMBLE);
        play("wait 0.5");
        assertTrue(menu.getOutputText().startsWith("AI error: Could not reach Ollama at http://127.0.0.1:1 "), menu.getOutputText());
    }

    @Test
    void memoryPanelListsShowsAndRemovesSavedRecipes() {
        openWithPickaxeGrid();
        click(ASSEMBLE);
        // "shift 0" and "shift 9" empty the grid and the output before the panel opens, so the
        // ghost items are not hidden by real stacks.
        play("wait 0.5", "shift 0", "shift 9");
        click(MEMORY);
        String panel = play("screen");
        assertTrue(panel.contains("text: Saved Recipes") && panel.contains("text: Wooden Pickaxe"), panel);
        // Clicking a row closes the panel and shows the recipe's inputs as ghosts at their grid
        // positions: planks at 111,37 and a stick one row lower at 111,55.
        click(ROW);
        String ghosts = play("screen");
        assertFalse(ghosts.contains("Saved Recipes"));
        assertTrue(ghosts.contains("[ghost minecraft:oak_planks] @ 111,37"), ghosts);
        assertTrue(ghosts.contains("[ghost minecraft:stick] @ 111,55"));

        click(MEMORY);
        // REMOVE acts on the first row; the server-side list empties, not only the screen.
        click(REMOVE);
        assertTrue(play("screen").contains("text: No saved recipes yet."));
        assertTrue(assembler().getMemorizedRecipes().isEmpty());
    }

    @Test
    void languageTypedInTheFieldReachesTheBlockAndThePrompt() {
        openWithPickaxeGrid();
        click(LANGUAGE);
        // Closing the screen is what sends the typed language to the block; reopening then shows
        // the same value in the field.
        play("type French", "close");
        assertEquals("French", assembler().getLanguage());
        assertTrue(play("use 0 64 2", "screen").contains("text: French @"));
        click(ASSEMBLE);
        play("wait 0.5");
        // The language appears in brackets in the answer, so it reached the prompt that assembly
        // sent.
        assertTrue(((AIAssemblerMenu) Minecraft.m_91087_().f_91074_.f_36096_).getOutputText().contains("[French] Made from"));
    }

    @Test
    void memoryListScrollsWithTheWheel() {
        AIAssemblerBlockEntity assembler = TestGame.placeAssembler(game);
        // Five recipes are added directly to the entity, more than the panel shows at once: Torch
        // to Bucket fit, and Compass needs one wheel step.
        for (String output : new String[] {"torch", "ladder", "chest", "bucket", "compass"}) {
            assembler.addMemorizedRecipe(new MemorizedRecipe(TestGame.grid(TestGame.stack("coal", 1)), TestGame.stack(output, 1)));
        }
        play("use 0 64 2");
        click(MEMORY);
        String top = play("screen");
        assertTrue(top.contains("text: Torch @") && top.contains("text: Bucket @") && !top.contains("text: Compass @"), top);
        // A wheel delta of -1 moves the list down one row, hiding Torch and showing Compass.
        play("scroll " + (85 + ROW[0]) + " " + (15 + ROW[1]) + " -1");
        String scrolled = play("screen");
        assertTrue(scrolled.contains("text: Compass @") && !scrolled.contains("text: Torch @"), scrolled);
    }
}
