/*
 * The engine's own jobs through GameEngine as an app calls it: start and stop, updating a loaded
 * web game, commands to the page, the game view and leaving; then the rules they rest on: option
 * routing, the log level handed to the page, the web game's option filter and the provider
 * choice.
 */
package io.agora.gamesdk;

import static io.agora.gamesdk.GameTestSupport.SERVICE;
import static io.agora.gamesdk.GameTestSupport.await;
import static io.agora.gamesdk.GameTestSupport.loadWebGame;
import static io.agora.gamesdk.GameTestSupport.nextRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.agora.gamesdk.jsbridge.IGameJsBridge;
import io.agora.gamesdk.provider.GameProviderFactory;
import io.agora.gamesdk.provider.sud.GameProviderSud;
import io.agora.gamesdk.provider.yq.GameProviderYQ;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test builds its engine through GameTestSupport and relies on tearDown to drop it. That
 * keeps the static GameEngine singleton from carrying one test's game, options or state into the
 * next.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Robolectric's application context, used for every view and GameContext the tests create.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The return value is ignored: in a test that already destroyed the engine this call
        // returns -8, as startAndStop shows.
        GameEngine.destroy();
    }

    @Test
    public void startAndStop() throws Exception {
        GameTestSupport.init();
        GameEngine.destroy();
        System.gc(); // an engine made after a collection must still write to the same file
        GameTestSupport.init();
        GameEngine engine = GameEngine.getInstance();
        // nanoTime makes the line unique in a log file that earlier runs may also have written to.
        // The marker holds only letters, a space and digits, so pasting it unescaped into the
        // regex below is exact.
        String marker = "startAndStop " + System.nanoTime();
        GameEngine.log(marker);
        List<String> log = Files.readAllLines(new File(GameTestSupport.LOG_DIR, "AGORA_GAME_SDK.log").toPath(),
                StandardCharsets.UTF_8);
        // Each log line is expected as date yyyy-MM-dd, time HH:mm:ss, the level name INFO and
        // then the logged text, separated by single spaces.
        assertTrue(log.stream().anyMatch(line -> line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INFO " + marker)));

        LogConfig logConfig = new LogConfig(GameTestSupport.LOG_DIR.getAbsolutePath());
        // A second context for another app, user and token over the same log directory. It is
        // built without being handed to init first, only to read the install id it derives.
        GameContext second = new GameContext(app, "app2", "uid2", "token2", logConfig, null);
        // Both contexts report the same install id, so it does not follow the app id, user or
        // token; it is 32 uppercase hex characters.
        assertEquals(engine.getEngineConfig().getInstallId(), second.getInstallId());
        assertTrue(second.getInstallId().matches("[0-9A-F]{32}"));
        // Init on a running engine still returns 0 but changes nothing: the same instance stays,
        // and its app id is still app1, not app2.
        assertEquals(0, GameEngine.init(second));
        assertSame(engine, GameEngine.getInstance());
        assertEquals("app1", GameEngine.getInstance().getEngineConfig().getAppId());

        // After destroy, the static accessor throws NullPointerException, and a reference kept
        // from before refuses work with -3. A second destroy finds nothing to tear down and
        // returns -8.
        assertEquals(0, GameEngine.destroy());
        assertThrows(NullPointerException.class, GameEngine::getInstance);
        assertEquals(-3, engine.renewToken("token3"));
        assertEquals(-8, GameEngine.destroy());
        assertEquals("2.0.1", GameEngine.getVersion());
    }

    /**
     * A second load into the container already holding the game's WebView sends a new join for
     * game 2 but adds no second child; the existing view stays the game view.
     */
    @Test
    public void loadingAgainIntoTheSameContainerUpdatesTheGame() throws Exception {
        GameTestSupport.init();
        FrameLayout container = new FrameLayout(app);
        WebView webView = loadWebGame(container);

        assertEquals(0, GameEngine.getInstance().loadGame(new GameOptions("2", "room2", "user1", "1", "en", null), container));
        assertTrue(nextRequest(SERVICE).getPath().contains("/join"));
        assertEquals(1, container.getChildCount());
        assertSame(webView, GameEngine.getInstance().getGameView());
    }

    @Test
    public void aGameStateCommandRunsNotifyMessageInThePage() throws Exception {
        GameTestSupport.init();
        GameEngine engine = GameEngine.getInstance();
        // Before any game is loaded there is no scene to take GAME_STATE, so it is refused with
        // -3.
        assertEquals(-3, engine.setOption(1, "GAME_STATE", "{}"));

        WebView webView = loadWebGame(new FrameLayout(app));
        // Once loaded, the JSON goes into notifyMessage as a JavaScript string literal: each quote
        // becomes \" and the backslash becomes \\. The JSON value x\"y therefore reaches the page
        // as x\\\"y and decodes back to the same JSON.
        assertEquals(0, engine.setOption(2, "GAME_STATE", "{\"state\":\"app_common_self_in\",\"data\":{\"a\":\"x\\\"y\"}}"));
        assertEquals("javascript:notifyMessage(\"GAME_STATE\","
                        + "\"{\\\"state\\\":\\\"app_common_self_in\\\",\\\"data\\\":{\\\"a\\\":\\\"x\\\\\\\"y\\\"}}\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void leavingTearsDownTheGameAndKeepsTheAppsOwnWebView() throws Exception {
        GameTestSupport.init();
        GameEngine engine = GameEngine.getInstance();
        FrameLayout container = new FrameLayout(app);
        WebView webView = loadWebGame(container);
        // The bridge object the page calls is taken from the WebView, so the test can send
        // messages as if it were the page.
        IGameJsBridge page = (IGameJsBridge) shadowOf(webView).getJavascriptInterface("agoraJSBridge");
        page.onMessage("GAME_STATE", "{\"state\":\"keep_alive\",\"data\":{}}");
        page.onMessage("GAME_STATE", "{\"state\":\"game_common_hello\",\"data\":{}}");

        // Leaving empties the container, detaches the bridge and clears the game view. With no
        // game left, a second leave returns -8.
        assertEquals(0, engine.leaveGame());
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(webView).getJavascriptInterface("agoraJSBridge"));
        assertNull(engine.getGameView());
        assertEquals(-8, engine.leaveGame());
        // with the watchdog still running, the silent page would be reloaded after about 6 s
        assertNull(SERVICE.takeRequest(8, TimeUnit.SECONDS));

        FrameLayout appLayout = new FrameLayout(app);
        WebView appWebView = new WebView(app);
        appLayout.addView(appWebView);
        // This time the app hands over its own WebView inside its own layout. nextRequest waits
        // for the join request before the game is left.
        engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), appWebView);
        nextRequest(SERVICE);
        assertEquals(0, engine.leaveGame());
        // The engine leaves an app-owned WebView in the app's layout and only removes its bridge.
        assertSame(appLayout, appWebView.getParent());
        assertNull(shadowOf(appWebView).getJavascriptInterface("agoraJSBridge"));

        // from another thread, a game left before the main thread made its view leaves none behind
        FrameLayout later = new FrameLayout(app);
        Thread caller = new Thread(() -> {
            engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), later);
            engine.leaveGame();
        });
        caller.start();
        caller.join();
        // First wait for the join, so the load has reached the service. Then run the main looper's
        // queued tasks, including the view creation the load posted, and check that it added
        // nothing to the container.
        nextRequest(SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, later.getChildCount());
    }

    @Test
    public void loadingIntoAnotherWebViewMovesTheGameThere() throws Exception {
        GameTestSupport.init();
        GameEngine engine = GameEngine.getInstance();
        WebView first = new WebView(app);
        engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), first);
        nextRequest(SERVICE);
        Object bridge = shadowOf(first).getJavascriptInterface("agoraJSBridge");
        // Loading the same game again into the same WebView keeps the bridge object it already
        // has.
        engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), first);
        nextRequest(SERVICE);
        assertSame(bridge, shadowOf(first).getJavascriptInterface("agoraJSBridge"));

        WebView second = new WebView(app);
        // A load into a different WebView moves the game: the new view becomes the game view and
        // the first loses its bridge.
        engine.loadGame(new GameOptions("2", "room2", "user1", "1", "en", null), second);
        nextRequest(SERVICE);
        assertSame(second, engine.getGameView());
        assertNull(shadowOf(first).getJavascriptInterface("agoraJSBridge"));
        // The URL is loaded asynchronously, so the test polls for it instead of checking at once.
        await("the join URL in the new WebView", () -> shadowOf(second).getLastLoadedUrl() != null);
    }

    @Test
    public void optionsAreRoutedToTheSceneOrRefused() throws Exception {
        GameTestSupport.init();
        GameEngine engine = GameEngine.getInstance();
        // Before a game is loaded, setOption, getOption and pushAudioPcm have no scene to go to
        // and return -3, and there is no game view.
        assertEquals(-3, engine.setOption(1, "SEND_GIFT", "{}"));
        assertEquals(-3, engine.getOption(2, "OTHER", "{}"));
        assertEquals(-3, engine.pushAudioPcm(ByteBuffer.allocate(4), 4));
        assertNull(engine.getGameView());

        loadWebGame(new FrameLayout(app));
        // With the web game loaded, keys it does not know give -4. The lowercase get_game_list is
        // refused the same way.
        assertEquals(-4, engine.setOption(3, "UNKNOWN", "{}"));
        assertEquals(-4, engine.getOption(4, "UNKNOWN", "{}"));
        assertEquals(-4, engine.getOption(5, "get_game_list", "{}"));
    }

    @Test
    public void theEngineLogLevelGoesToThePageAsLogLevel() throws Exception {
        // Level i goes to the page as log_level i+1: FINE 1, INFO 2, WARNING 3, OFF 4, each time
        // as the last parameter of the loaded URL.
        Level[] levels = {Level.FINE, Level.INFO, Level.WARNING, Level.OFF};
        for (int i = 0; i < levels.length; i++) {
            GameTestSupport.init(levels[i]);
            WebView webView = loadWebGame(new FrameLayout(app));
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&log_level=" + (i + 1)));
        }
    }

    @Test
    public void theWebGameKeepsOnlyItsOwnOptionsAsText() throws Exception {
        String options = "{\"name\":\"Ann\",\"level\":3,\"show_join\":true,\"game_appkey\":\"k\"}";
        // For the web game, filterOptions keeps the three plain keys and turns their values into
        // text, 3 becoming "3" and true becoming "true". It drops game_appkey.
        JSONObject filtered = new JSONObject(new GameOptions("1", "r", "u", "1", "en", options).filterOptions());
        assertEquals(3, filtered.length());
        assertEquals("Ann", filtered.get("name"));
        assertEquals("3", filtered.get("level"));
        assertEquals("true", filtered.get("show_join"));

        // With 10021 as the seventh argument the options come back untouched. Malformed text comes
        // back as it is, and null becomes an empty string.
        assertEquals(options, new GameOptions("1", "r", "u", "1", "en", "10021", options).filterOptions());
        assertEquals("{bad", new GameOptions("1", "r", "u", "1", "en", "{bad").filterOptions());
        assertEquals("", new GameOptions("1", "r", "u", "1", "en", null).filterOptions());
    }

    @Test
    public void type10021IsTheMiniGameAndAnythingElseTheWebGame() {
        // Only the exact string 10021 picks the mini-game provider. 10020, the empty string,
        // another number and null all get the web game provider.
        assertTrue(GameProviderFactory.createProvider("10021") instanceof GameProviderSud);
        for (String type : new String[] {"10020", "", "99", null}) {
            assertTrue(GameProviderFactory.createProvider(type) instanceof GameProviderYQ);
        }
    }
}
