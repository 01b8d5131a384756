/*
 * Adapts the static OllamaClient to AIProvider, forwarding prompts unchanged and reporting the
 * name Ollama.
 */
package net.pelronex.aiassembler.util.ai;

import java.util.concurrent.CompletableFuture;

public class OllamaProvider implements AIProvider {
    @Override
    public CompletableFuture<String> generate(String prompt) {
        return OllamaClient.generate(prompt);
    }

    @Override
    public String getProviderName() {
        return "Ollama";
    }
}
