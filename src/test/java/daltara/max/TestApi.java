/*
 * Helpers for tests: run the local Envista HTTP server on a free port, point EnviApi at it, and
 * pump the main looper until asynchronous answers have been delivered.
 */
package daltara.max;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.security.AuthHeader;

import envista.EnvistaServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Test help: the API stand-in on a free port, and waiting for Retrofit's answers. */
public class TestApi {
    /** Starts the stand-in with the sample data, changed by the (old, new) text pairs, and points EnviApi at it. */
    public static HttpServer start(String flavor, String... replacements) throws IOException {
        String json = Files.readString(Paths.get("stubs/envista/sample-data.json"));
        // Pairs are applied in order, and each replaces every occurrence, so a later pair works on
        // the text left by the earlier ones.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        // The edited JSON goes to a temp file, so the sample file stays unchanged for other tests.
        Path file = Files.createTempFile("envista", ".json");
        Files.writeString(file, json);
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        HttpServer server = EnvistaServer.start(0, file);
        pointAt(server.getAddress().getPort(), flavor);
        return server;
    }

    /** Points EnviApi at localhost:port as ApplicationMy does for its host. */
    public static void pointAt(int port, String flavor) {
        // The 3 is the hours-back window that IndexTest's Rx check relies on.
        EnviApi.init("http://localhost:" + port + "/", new AuthHeader("haifa", "haifa"), "Haifa", flavor, 3, 60, 180, 0);
    }

    /** Runs the main looper until the condition holds: Retrofit answers on OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the assertion fails with "timed
        // out". Idling the looper runs callbacks that were posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
