/*
 * Test helpers: an app's event handler that records every callback, an engine started as an app
 * starts it, and two MockWebServers standing for the game service's production and test
 * addresses. The servers start once per class loader and point gamesdk.baseUrl and
 * gamesdk.testBaseUrl at themselves before any engine is made, since GameHttpClient reads them
 * once; every test makes its engine through init.
 */
package io.agora.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

final class GameTestSupport {
    static final String APP_ID = "app1";
    static final File LOG_DIR = new File("target/gamesdk-test-log");
    static final MockWebServer SERVICE = start("gamesdk.baseUrl");
    static final MockWebServer TEST_SERVICE = start("gamesdk.testBaseUrl");

    /** Every callback as one line: "message ID DATA", "get ID OPTION SUCCESS MSG" or "set ...". */
    static final class Events implements IGameEngineEventHandler {
        final List<String> lines = new CopyOnWriteArrayList<>();

        @Override
        public void onSetOptionResult(int id, String option, boolean success, String message) {
            lines.add("set " + id + " " + option + " " + success + " " + message);
        }

        @Override
        public void onGetOptionResult(int id, String option, boolean success, String message) {
            lines.add("get " + id + " " + option + " " + success + " " + message);
        }

        @Override
        public void onMessage(String option, String data) {
            lines.add("message " + option + " " + data);
        }

        String first(String prefix) {
            await("a callback starting with " + prefix, () -> find(prefix) != null);
            return find(prefix);
        }

        String find(String prefix) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            return null;
        }
    }

    /** A fresh engine for a fresh app: any earlier engine is destroyed, both services reset. */
    static Events init() {
        return init(Level.INFO);
    }

    static Events init(Level logLevel) {
        GameEngine.destroy();
        reset(SERVICE);
        reset(TEST_SERVICE);
        Events events = new Events();
        GameContext context = new GameContext(RuntimeEnvironment.getApplication(), APP_ID, "uid1",
                "token1", new LogConfig(LOG_DIR.getAbsolutePath(), 1024, logLevel), events);
        if (GameEngine.init(context) != 0) {
            fail("GameEngine.init failed");
        }
        return events;
    }

    /** Loads a web game of the default type into the container and waits for its join URL. */
    static WebView loadWebGame(ViewGroup container) throws InterruptedException {
        GameEngine.getInstance().loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), container);
        nextRequest(SERVICE);
        WebView webView = (WebView) container.getChildAt(0);
        await("the join URL", () -> shadowOf(webView).getLastLoadedUrl() != null);
        return webView;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static RecordedRequest nextRequest(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the service", request);
        return request;
    }

    static MockResponse envelope(int code, String dataJson) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"code\":" + code + ",\"msg\":\"m" + code + "\",\"requestId\":\"r1\",\"ts\":1,\"data\":" + dataJson + "}");
    }

    /** Drops requests left by earlier tests and answers every call successfully. */
    static void reset(MockWebServer server) {
        try {
            while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                // drained
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("/join")) {
                    return envelope(0, "{\"joinUrl\":\"" + server.url("/play/1?room_id=room1") + "\"}");
                } else if (path.contains("/send/gift")) {
                    return envelope(0, "{\"gift\":\"ok\"}");
                }
                return envelope(0, "{\"total\":1,\"list\":[{\"id\":\"1\",\"name\":\"Game One\"}]}");
            }
        });
    }

    private static MockWebServer start(String property) {
        MockWebServer server = new MockWebServer();
        try {
            server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty(property, server.url("/").toString());
        return server;
    }

    private GameTestSupport() {
    }
}
