/*
 * Runs OllamaClient.generate against the server from TestGame.ollama(), against a throwaway
 * HttpServer with a fixed body, and against endpoints that cannot be reached. Each failure reaches
 * the caller as a CompletionException from join() whose cause is an OllamaClient.OllamaException,
 * and failure() returns that message. Host, port and model are read from Config; the test changes
 * them and sets them back at the end.
 */
package net.pelronex.aiassembler.util.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletionException;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.config.Config;

class OllamaClientTest {

    private static String failure() {
        // join() wraps the failure in CompletionException, so the real exception is its cause.
        CompletionException e = assertThrows(CompletionException.class, () -> OllamaClient.generate("prompt").join());
        return assertInstanceOf(OllamaClient.OllamaException.class, e.getCause()).getMessage();
    }

    /** A server that answers every request with HTTP 200 and the given body. */
    private static String failureFromBody(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back at 142 and written into
        // Config.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            Config.OLLAMA_PORT.set(server.getAddress().getPort());
            return failure();
        } finally {
            server.stop(0);
        }
    }

    @Test
    void answersAndFailuresOfTheServer() throws Exception {
        int port = TestGame.ollama();
        assertEquals("{}", OllamaClient.generate("Hello").join());

        Config.OLLAMA_MODEL.set("mistral");
        // An unknown model gives a message with the HTTP status and the server's body verbatim.
        assertEquals("Ollama returned HTTP 404: {\"error\":\"model \\\"mistral\\\" not found, try pulling it first\"}", failure());
        Config.OLLAMA_MODEL.set("llama3.1");

        assertEquals("Ollama error: out of memory", failureFromBody("{\"error\":\"out of memory\"}"));
        // A 200 reply without an error field is still a failure, reported with the whole body.
        assertEquals("Ollama error: {\"done\":true}", failureFromBody("{\"done\":true}"));
        assertEquals("Could not parse Ollama response: <html>", failureFromBody("<html>"));

        // Port 1 is used as a port where nothing is expected to listen, so the connection is
        // refused.
        Config.OLLAMA_PORT.set(1);
        assertTrue(failure().startsWith("Could not reach Ollama at http://127.0.0.1:1 (ConnectException"), failure());
        // The space makes the URL invalid, and the failure is reported before any connection is
        // tried.
        Config.OLLAMA_HOST.set("bad host");
        assertTrue(failure().startsWith("Invalid Ollama endpoint http://bad host:1: "));
        // Restores the host and port for later tests in the same run.
        Config.OLLAMA_HOST.set("127.0.0.1");
        Config.OLLAMA_PORT.set(port);
    }
}
