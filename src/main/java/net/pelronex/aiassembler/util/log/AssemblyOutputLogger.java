/*
 * Formats one assembly record as a pipe-separated text line and appends it to a log file under the
 * working directory's logs folder. log builds the whole line first through buildLine, which calls
 * itemKey for each stack, and only then opens the file. The method is synchronized on the class,
 * so concurrent callers cannot interleave their lines. A failed write is reported to the logger
 * and not thrown, so a logging problem never breaks the assembly that called it.
 */
package net.pelronex.aiassembler.util.log;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Appends a single line to {@code logs/ai_assembler_outputs.log} for every logged
 * assembly: the player, the dimension and position, the inputs, the output, and why.
 * The file is written with {@link StandardCharsets#UTF_8} regardless of the JVM default charset.
 */
public final class AssemblyOutputLogger {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Path LOG_PATH = Path.of("logs", "ai_assembler_outputs.log");
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AssemblyOutputLogger() {
    }

    public static synchronized void log(ServerPlayer player, BlockPos pos, ItemStack[] inputs, ItemStack output, String reason) {
        String line = buildLine(player, pos, inputs, output, reason);
        try {
            Path parent = LOG_PATH.getParent();
            if (parent != null) {
                // The folder must exist before opening the file, because CREATE only creates the
                // file itself, not its parent directories.
                Files.createDirectories(parent);
            }
            // CREATE with APPEND makes the file on first use and otherwise adds to its end;
            // closing both writers when the block exits flushes the line to disk.
            try (Writer fw = Files.newBufferedWriter(LOG_PATH, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                 PrintWriter pw = new PrintWriter(fw)) {
                pw.println(line);
            }
        } catch (IOException e) {
            LOGGER.error("[AI Assembler] Failed to write output log entry", e);
        }
    }

    private static String buildLine(ServerPlayer player, BlockPos pos, ItemStack[] inputs, ItemStack output, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append(TIMESTAMP.format(LocalDateTime.now()))
                .append(" | player=").append(player.m_36316_().getName())
                .append(" | dim=").append(player.m_9236_().m_46472_().m_135782_())
                .append(" | pos=").append(pos.m_123341_()).append(',').append(pos.m_123342_()).append(',').append(pos.m_123343_())
                .append(" | inputs=[");
        // Skipped stacks never clear first, so inputs of [empty, A, empty, B] produce "A-entry,
        // B-entry" with no stray leading separator.
        boolean first = true;
        for (ItemStack stack : inputs) {
            if (stack == null || stack.m_41619_()) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(itemKey(stack)).append('x').append(stack.m_41613_());
            first = false;
        }
        sb.append("] | output=").append(itemKey(output)).append('x').append(output.m_41613_());
        // Carriage returns and newlines become spaces so each entry stays on one line; a null or
        // empty reason leaves the field out entirely.
        if (reason != null && !reason.isEmpty()) {
            sb.append(" | reason=").append(reason.replace('\r', ' ').replace('\n', ' '));
        }
        return sb.toString();
    }

    private static String itemKey(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
    }
}
