/*
 * Sends a prompt to an Ollama server's /api/generate endpoint and returns the model's text.
 * generate builds a non-streaming, JSON-format request from Config and sends it on a lazily
 * created shared HttpClient. unwrap pulls the response field out of the reply envelope, and
 * describeFailure turns each failure into an OllamaException that names the endpoint. Host, port,
 * model and request timeout are read from Config on each call.
 */
package net.pelronex.aiassembler.util.ai;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.pelronex.aiassembler.config.Config;

public final class OllamaClient {

    /**
     * volatile together with the double check in client() gives one shared instance across
     * threads.
     */
    private static volatile HttpClient client;

    private OllamaClient() {
    }

    private static HttpClient client() {
        HttpClient local = client;
        if (local == null) {
            synchronized (OllamaClient.class) {
                local = client;
                if (local == null) {
                    // The connect timeout is read from Config only when the client is first built.
                    // Later changes apply only to the per-request timeout set in generate.
                    local = HttpClient.newBuilder()
                            .connectTimeout(Duration.ofSeconds(Config.OLLAMA_TIMEOUT_SECONDS.get()))
                            .build();
                    client = local;
                }
            }
        }
        return local;
    }

    public static String baseUrl() {
        return "http://" + Config.OLLAMA_HOST.get() + ":" + Config.OLLAMA_PORT.get();
    }

    public static CompletableFuture<String> generate(String prompt) {
        JsonObject body = new JsonObject();
        body.addProperty("model", Config.OLLAMA_MODEL.get());
        body.addProperty("prompt", prompt);
        body.addProperty("stream", false);
        body.addProperty("format", "json");

        HttpRequest request;
        // A malformed host or port makes request building throw IllegalArgumentException. That
        // exception is returned as a failed future rather than thrown to the caller.
        try {
            request = HttpRequest.newBuilder()
                    .uri(URI.create(baseUrl() + "/api/generate"))
                    .timeout(Duration.ofSeconds(Config.OLLAMA_TIMEOUT_SECONDS.get()))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                    .build();
        } catch (IllegalArgumentException e) {
            return CompletableFuture.failedFuture(
                    new OllamaException("Invalid Ollama endpoint " + baseUrl() + ": " + e.getMessage(), e));
        }

        return client().sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(OllamaClient::unwrap)
                .handle(OllamaClient::describeFailure);
    }

    /**
     * On success the body passes straight through. Otherwise it unwraps one CompletionException
     * layer and rethrows an OllamaException from unwrap as is. Anything else, such as a connection
     * or timeout error, is wrapped with the endpoint and the cause type; throwing here completes
     * the returned future exceptionally.
     */
    private static String describeFailure(String body, Throwable throwable) {
        if (throwable == null) {
            return body;
        }
        Throwable cause = throwable instanceof CompletionException && throwable.getCause() != null
                ? throwable.getCause()
                : throwable;
        if (cause instanceof OllamaException oe) {
            throw oe;
        }
        String detail = cause.getMessage() != null ? ": " + cause.getMessage() : "";
        throw new OllamaException("Could not reach Ollama at " + baseUrl()
                + " (" + cause.getClass().getSimpleName() + detail + ")", cause);
    }

    private static String unwrap(HttpResponse<String> response) {
        int status = response.statusCode();
        // Only 2xx replies are parsed. A 2xx envelope without a response field reports its error
        // field, or the trimmed body if there is none.
        if (status >= 200 && status < 300) {
            JsonObject envelope;
            try {
                envelope = JsonParser.parseString(response.body()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new OllamaException("Could not parse Ollama response: " + brief(response.body()), e);
            }
            if (!envelope.has("response")) {
                String error = envelope.has("error") ? envelope.get("error").getAsString() : brief(response.body());
                throw new OllamaException("Ollama error: " + error);
            }
            return envelope.get("response").getAsString();
        }

        throw new OllamaException("Ollama returned HTTP " + status + ": " + brief(response.body()));
    }

    private static String brief(String body) {
        if (body == null) {
            return "(empty)";
        }
        String trimmed = body.strip();
        return trimmed.length() > 200 ? trimmed.substring(0, 200) + "..." : trimmed;
    }

    public static final class OllamaException extends RuntimeException {
        public OllamaException(String message) {
            super(message);
        }

        public OllamaException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
