/*
 * An abstraction over a text generator that answers a prompt asynchronously.
 */
package net.pelronex.aiassembler.util.ai;

import java.util.concurrent.CompletableFuture;

public interface AIProvider {
    CompletableFuture<String> generate(String prompt);
    String getProviderName();
}
