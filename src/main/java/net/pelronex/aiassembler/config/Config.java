package net.pelronex.aiassembler.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration for recipe processing, item vectorization, the recommendation engine, the Ollama
 * connection and debug output.
 */
public final class Config {

    /**
     * Assigned last in the static block, so any value defined after the build call would not
     * belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Allows 1 to 1024 iterations. Work grows with each one, and together with UNCRAFT_FACTOR this
     * sets how much the deepest iteration still counts.
     */
    public static final ForgeConfigSpec.IntValue PROCESS_TIMES;
    /**
     * With the defaults of 32 iterations and 0.9, the last iteration is weighted 0.9^32, about
     * 0.034. At 1.1 it would be about 21.
     */
    public static final ForgeConfigSpec.DoubleValue UNCRAFT_FACTOR;
    public static final ForgeConfigSpec.IntValue VECTOR_DIMENSIONS;
    /**
     * With the default ratio table, 32 picks split 16, 9.6, 3.2 and 3.2 across the four tiers
     * before any rounding, since the shares 0.5, 0.3, 0.1 and 0.1 already sum to 1.
     */
    public static final ForgeConfigSpec.IntValue RECOMMENDATION_NUMBER;
    /**
     * Only the string type is checked when the config loads; the tier format itself is not
     * validated here. With 1000 ranked items, the default bands are ranks 1 to 50, 51 to 250 and
     * 251 to 1000.
     */
    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_RECOMMENDATION_RATIO;
    /**
     * The validator accepts any string, so entries are not checked against the item registry here.
     * The default list also excludes this mod's own prompt editor item.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_HOST;
    /**
     * The range 1 to 65535 covers every valid TCP port and rejects 0.
     */
    public static final ForgeConfigSpec.IntValue OLLAMA_PORT;
    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_MODEL;
    /**
     * Capped at 600 seconds, so one assembly can wait up to ten minutes for a reply.
     */
    public static final ForgeConfigSpec.IntValue OLLAMA_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<String> DEFAULT_PROMPT;
    /**
     * Both debug flags default to false, so no extra dump files or prompt logs are written unless
     * they are enabled.
     */
    public static final ForgeConfigSpec.BooleanValue DEBUG_DUMP_FILES;
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOG_PROMPTS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push and pop pair names a section and nests the keys defined between them. Renaming
        // a section or key changes its path, so a value already saved under the old path is no
        // longer read.
        builder.comment("Settings controlling how the raw recipe matrix is processed into the matrix used for item vectorization.")
                .push("recipe_processing");

        // ── Recipe graph processing ──────────────────────────────────────
        // Number of spreading/processing iterations while building the processed recipe matrix.
        // Higher values let crafting relationships propagate further through the recipe graph.
        PROCESS_TIMES = builder
                .comment("Number of processing iterations. Each iteration spreads crafting relationships one step further",
                        "through the recipe graph. Higher values capture deeper dependencies at greater compute cost.")
                .defineInRange("processTimes", 32, 1, 1024);

        // Controls how strongly deeper (indirect) crafting relationships are weighted. The
        // contribution of iteration i to the processed matrix is scaled by uncraftFactor^i.
        //   < 1  -> deeper iterations decay (result stays dominated by direct recipes)
        //   = 1  -> all iterations contribute equally
        //   > 1  -> deeper iterations are amplified, so indirect relationships
        //           outweigh direct recipes
        // Valid range 0..4.
        UNCRAFT_FACTOR = builder
                .comment("Weight applied per iteration, as uncraftFactor^iteration. Below 1, deeper iterations decay and",
                        "the result stays dominated by direct recipes (closer to 0 = stronger decay). At 1, every iteration",
                        "contributes equally. Above 1, deeper iterations are amplified, letting indirect crafting",
                        "relationships outweigh direct ones.")
                .defineInRange("uncraftFactor", 0.9, 0.0, 4.0);

        // Number of dimensions each item embedding is reduced to (truncated SVD). Higher values keep
        // more of the recipe graph's structure at greater compute and storage cost. Changing this
        // invalidates the on-disk vectorized-item cache, so the embeddings are recomputed.
        VECTOR_DIMENSIONS = builder
                .comment("Number of components each item embedding is reduced to via truncated SVD. The processed",
                        "recipe matrix has one column per item (thousands), so reducing to a handful of components keeps",
                        "the vectors small while retaining the dominant crafting relationships. Higher values retain more",
                        "detail at greater compute and storage cost. Effectively clamped to the item count.",
                        "Changing this invalidates the on-disk vectorized-item cache and triggers a recompute.")
                .defineInRange("vectorDimensions", 64, 1, 1024);

        builder.pop();

        builder.comment("Settings controlling how the recommendation engine turns the input grid into the candidate items handed to the AI.")
                .push("recommendation");

        // ── Recommendation ───────────────────────────────────────────────
        // Total number of candidate items the recommendation engine selects; the tiers in the
        // recommendation ratio split this number between them.
        RECOMMENDATION_NUMBER = builder
                .comment("Total number of candidate items the recommendation engine selects per assembly. The",
                        "tiers in the recommendation ratio split this number between them.")
                .defineInRange("recommendationNumber", 32, 1, 256);

        // The default tier table, comma-separated "rankFraction:share" pairs. Each tier's share
        // of recommendationNumber items is taken from the slice of the similarity ranking between
        // the previous tier's rankFraction and its own. A "random:share" tier instead fills its
        // share uniformly from the remaining items.
        //
        // Shares are relative and normalized, so they need not sum to anything in particular:
        // "0.05:0.5,0.25:0.3,1.0:0.1,random:0.1" and "0.05:5,0.25:3,1.0:1,random:1" are identical.
        DEFAULT_RECOMMENDATION_RATIO = builder
                .comment("Default recommendation-ratio table, used when a block's own ratio text (set in its GUI) is empty.",
                        "Comma-separated tiers of \"rankFraction:share\". Items are ranked by cosine similarity to the",
                        "summed input vector; each tier covers the ranking band between the previous tier's rankFraction",
                        "and its own (0..1), and contributes its share of recommendationNumber items taken from the top",
                        "of that band. A \"random:share\" tier fills its share uniformly from the remaining items.",
                        "The shares are normalized to sum to 1, so they need not add up to any particular total",
                        "(\"...,0.5,0.3,0.1,...\" and \"...,5,3,1,...\" behave identically).",
                        "Example: \"0.05:0.5,0.25:0.3,1.0:0.1,random:0.1\" = 50% of picks from the top 5% most similar,",
                        "30% from the next 5-25%, 10% from the rest, and 10% random.")
                .define("defaultRecommendationRatio", "0.05:0.5,0.25:0.3,1.0:0.1,random:0.1");

        // Items the recommendation engine will never suggest as a craft result, as registry
        // names. The defaults cover admin/unobtainable items that shouldn't show up as craft
        // results for players.
        BLACKLIST = builder
                .comment("Registry names the recommendation engine will never suggest. Defaults to admin/unobtainable",
                        "items that shouldn't show up as craft results.")
                .defineList("blacklist", Arrays.asList(
                        "minecraft:command_block",
                        "minecraft:chain_command_block",
                        "minecraft:repeating_command_block",
                        "minecraft:command_block_minecart",
                        "minecraft:structure_block",
                        "minecraft:structure_void",
                        "minecraft:jigsaw",
                        "minecraft:barrier",
                        "minecraft:light",
                        "minecraft:debug_stick",
                        "minecraft:knowledge_book",
                        "minecraft:bedrock",
                        "minecraft:spawner",
                        "ai_assembler:prompt_editor"
                ), element -> element instanceof String);

        builder.pop();

        // Host and port are separate values, and nothing here checks that the host string is a
        // valid name or address.
        builder.comment("Connection settings for the local Ollama server that decides what the AI Assembler crafts.")
                .push("ollama");

        // Where the Ollama server lives. Point this at another machine if Ollama runs elsewhere
        // than the game server.
        OLLAMA_HOST = builder
                .comment("Host or IP address of the Ollama server. Use \"localhost\" / \"127.0.0.1\" when Ollama runs on",
                        "the same machine as the server, or a LAN IP / hostname to reach a remote instance.")
                .define("ollamaHost", "127.0.0.1");

        OLLAMA_PORT = builder
                .comment("TCP port the Ollama server listens on. Ollama's default is 11434.")
                .defineInRange("ollamaPort", 11434, 1, 65535);

        // The model used for assembly. Must already be pulled on that Ollama host.
        OLLAMA_MODEL = builder
                .comment("Name of the Ollama model used for assembly. It must already be pulled on the host running",
                        "Ollama (e.g. run \"ollama pull llama3.1\").")
                .define("ollamaModel", "llama3.1");

        // Maximum time to wait for a response from the Ollama server.
        OLLAMA_TIMEOUT_SECONDS = builder
                .comment("How long to wait for the Ollama server to respond before the assembly is treated as failed,",
                        "in seconds. Larger models on slower hardware may need a higher value.")
                .defineInRange("ollamaTimeoutSeconds", 60, 1, 600);

        // The default crafting instruction, used when a block's own prompt field is left empty.
        DEFAULT_PROMPT = builder
                .comment("Default instruction given to the AI when a block's own prompt field is left empty. It should",
                        "describe how to pick the crafted item from the ingredients. A block's prompt, when set,",
                        "replaces this text. Player-authored prompt text is fenced as data before being sent, but keep",
                        "this instruction conservative regardless.")
                .define("defaultPrompt",
                        "Act as the brain of an AI crafting table. From the ingredients placed in the grid, "
                                + "choose the single most sensible item to craft, as a knowledgeable "
                                + "Minecraft player would. Prefer the item that best fits the ingredients "
                                + "and their arrangement.");

        builder.pop();

        builder.comment("Developer/diagnostic settings. Leave disabled for normal play.").push("debug");

        DEBUG_DUMP_FILES = builder
                .comment("When enabled, the mod dumps diagnostic files at server start: recipe/item JSON dumps and",
                        "the raw/processed recipe matrices as CSV. Useful for development; leave off for normal play.")
                .define("debugDumpFiles", false);

        DEBUG_LOG_PROMPTS = builder
                .comment("When enabled, logs the full prompt sent to the AI provider on each assembly. Useful for",
                        "development; leave off for normal play. This is separate from the always-on output log",
                        "(logs/ai_assembler_outputs.log), which records every crafted output regardless of this setting.")
                .define("debugLogPrompts", false);

        builder.pop();

        // Every push above is matched by a pop before this point, so the builder is back at the
        // root when the spec is built.
        SPEC = builder.build();
    }

    /**
     * Holds only static settings; the private constructor keeps it from being instantiated.
     */
    private Config() {
    }
}
