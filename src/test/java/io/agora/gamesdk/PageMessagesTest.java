/*
 * A web game's page talking to the engine through agoraJSBridge, played here through the
 * interface the provider registered on the WebView: messages are forwarded or consumed, hello
 * starts the keep-alive pings, and a page that stops answering is reloaded until the engine gives
 * up with error 60001 (that one waits on the real timers, about 30 s).
 */
package io.agora.gamesdk;

import static io.agora.gamesdk.GameTestSupport.SERVICE;
import static io.agora.gamesdk.GameTestSupport.await;
import static io.agora.gamesdk.GameTestSupport.nextRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import io.agora.gamesdk.jsbridge.IGameJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageMessagesTest {
    private static final String HELLO = "{\"state\":\"game_common_hello\",\"data\":{}}";
    private static final String KEEP_ALIVE = "{\"state\":\"keep_alive\",\"data\":{}}";

    private GameTestSupport.Events events;
    private WebView webView;
    private IGameJsBridge page;

    @Before
    public void setUp() throws Exception {
        events = GameTestSupport.init();
        webView = GameTestSupport.loadWebGame(new FrameLayout(RuntimeEnvironment.getApplication()));
        page = (IGameJsBridge) shadowOf(webView).getJavascriptInterface("agoraJSBridge");
    }

    @After
    public void tearDown() {
        GameEngine.destroy();
    }

    @Test
    public void pageMessagesAreForwardedOrConsumedAndHelloStartsThePings() {
        page.onMessage("GAME_STATE", KEEP_ALIVE);
        page.onMessage("GAME_STATE", "{\"state\":\"game_log\",\"data\":{\"log\":\"x\"}}");
        page.onMessage("GAME_STATE", "not json");
        page.onMessage("GAME_STATE", "{\"state\":\"game_common_start\",\"data\":{}}");
        page.onMessage("GAME_STATE", HELLO);

        await("a keep_alive ping in the page", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .startsWith("javascript:notifyMessage(\"GAME_STATE\",\"{\\\"state\\\":\\\"keep_alive\\\""));
        assertEquals(2, events.lines.size());
        assertEquals("message GAME_STATE {\"state\":\"game_common_start\",\"data\":{}}", events.lines.get(0));
        assertEquals("message GAME_STATE " + HELLO, events.lines.get(1));
    }

    @Test
    public void aSilentPageIsReloadedThenReportedAsCrashed() throws Exception {
        page.onMessage("GAME_STATE", KEEP_ALIVE);
        for (int reload = 1; reload <= 4; reload++) {
            page.onMessage("GAME_STATE", HELLO);
            assertTrue(nextRequest(SERVICE).getPath().contains("/join"));
        }
        page.onMessage("GAME_STATE", HELLO);

        String error = events.first("message GAME_STATE {\"state\":\"game_common_error\"");
        assertTrue(error, error.contains("\"code\":60001"));
    }
}
