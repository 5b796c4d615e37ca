/*
 * The game-service jobs through GameEngine as an app calls it: loading a web game (signed join
 * request, join URL loaded), game list, gift, the test-environment switch, token renewal, and the
 * ways a service call can fail. MockWebServer stands for the service.
 */
package io.agora.gamesdk;

import static io.agora.gamesdk.GameTestSupport.SERVICE;
import static io.agora.gamesdk.GameTestSupport.TEST_SERVICE;
import static io.agora.gamesdk.GameTestSupport.await;
import static io.agora.gamesdk.GameTestSupport.envelope;
import static io.agora.gamesdk.GameTestSupport.nextRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts from GameTestSupport.init, whose event recorder keeps the app callbacks as text
 * such as "get 7 GET_GAME_LIST true ...". The assertions search that text.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    /**
     * The path prefix shared by every service call for app1, the app id that init passes.
     */
    private static final String PROJECT = "/cn/v1.0/projects/app1/game-service";

    private GameTestSupport.Events events;
    private GameEngine engine;

    @Before
    public void setUp() {
        events = GameTestSupport.init();
        engine = GameEngine.getInstance();
    }

    @After
    public void tearDown() {
        // The test environment is switched off while the engine is still alive, so a test that
        // turned it on cannot send later tests' requests to TEST_SERVICE. After destroy, a kept
        // engine refuses calls, as EngineTest shows with renewToken.
        engine.setOption(0, "set_game_center_test_env", "false");
        GameEngine.destroy();
    }

    @Test
    public void loadingIntoAContainerSendsASignedJoinAndLoadsTheJoinUrl() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(0, engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en",
                "{\"name\":\"Ann\",\"level\":3,\"game_appkey\":\"secret\"}"), container));

        // The join is a POST to the game, room and user path, carrying the uid and token that init
        // gave.
        RecordedRequest join = nextRequest(SERVICE);
        HttpUrl url = join.getRequestUrl();
        assertEquals("POST", join.getMethod());
        assertEquals(PROJECT + "/games/1/rooms/room1/users/user1/join", url.encodedPath());
        assertEquals("uid1", join.getHeader("x-agora-uid"));
        assertEquals("token1", join.getHeader("x-agora-token"));
        // The game options reach the query only as name and level; game_appkey is left out. The
        // engine adds timestamp, expireTime, role, language and install_id.
        assertEquals(new HashSet<>(Arrays.asList("name", "level", "timestamp", "expireTime", "role", "language", "install_id")),
                url.queryParameterNames());
        assertEquals("3", url.queryParameter("level"));
        // The signature covers the app, game, room and user ids, the role and the two times. name,
        // level, language and install_id travel unsigned.
        assertEquals(sign(url, "appId=app1", "gameId=1", "roomId=room1", "userId=user1", "role=1"),
                join.getHeader("x-agora-game-signature"));

        WebView webView = (WebView) container.getChildAt(0);
        await("the join URL", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // The page loads the address from the mock's join reply with log_level appended; 2 is what
        // the default init hands the page.
        assertEquals(SERVICE.url("/play/1?room_id=room1") + "&log_level=2", shadowOf(webView).getLastLoadedUrl());
        assertSame(webView, engine.getGameView());
    }

    @Test
    public void aFailingJoinReachesTheAppAsAGameState() throws Exception {
        // Every call, the join included, gets an error envelope with code 40404. The app hears it
        // through its message callback as a game_platform_error state holding that code and the
        // envelope's message m40404.
        answerAll(envelope(40404, "null"));
        engine.loadGame(new GameOptions("9", "room1", "user1", "1", "en", null),
                new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals("message GAME_STATE {\"state\":\"game_platform_error\",\"data\":{\"code\":40404,\"msg\":\"m40404\"}}",
                events.first("message"));
    }

    @Test
    public void loadingIntoTheAppsWebViewLoadsTheJoinUrlThere() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        assertEquals(0, engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null), webView));

        assertTrue(nextRequest(SERVICE).getPath().contains("/join"));
        await("the join URL", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("&log_level=2"));
        // The bridge is installed into the app's own WebView, as it is into one the engine
        // creates.
        assertNotNull(shadowOf(webView).getJavascriptInterface("agoraJSBridge"));
    }

    @Test
    public void gameListAndGiftReachTheirResultCallbacks() throws Exception {
        // Only vendorId, page and limit enter the signature; the unknown field other is left out
        // of it.
        assertEquals(0, engine.getOption(7, "GET_GAME_LIST", "{\"vendorId\":\"10020\",\"page\":1,\"limit\":5,\"other\":\"x\"}"));
        RecordedRequest list = nextRequest(SERVICE);
        assertEquals("GET", list.getMethod());
        assertEquals(PROJECT + "/games", list.getRequestUrl().encodedPath());
        assertEquals(sign(list.getRequestUrl(), "appId=app1", "vendorId=10020", "page=1", "limit=5"),
                list.getHeader("x-agora-game-signature"));
        // The result callback carries the list text, which contains the mock's Game One entry.
        assertTrue(events.first("get 7 GET_GAME_LIST true ").contains("Game One"));

        // SEND_GIFT needs a loaded game, so a web game is loaded first; its ids 1, room1 and user1
        // make up the gift path.
        GameTestSupport.loadWebGame(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(0, engine.setOption(8, "SEND_GIFT", "{\"giftId\":\"rose\",\"count\":2}"));
        RecordedRequest gift = nextRequest(SERVICE);
        String body = gift.getBody().readUtf8();
        assertEquals("{\"giftId\":\"rose\",\"count\":2}", body);
        assertEquals(PROJECT + "/games/1/rooms/room1/users/user1/send/gift", gift.getRequestUrl().encodedPath());
        // For a request with a body, the signature adds a body field: the lowercase MD5 hex of the
        // exact UTF-8 body text. Any change in the body bytes, even whitespace, changes the
        // signature.
        assertEquals(sign(gift.getRequestUrl(), "appId=app1", "gameId=1", "roomId=room1", "userId=user1",
                "body=" + hex("MD5", body)), gift.getHeader("x-agora-game-signature"));
        assertEquals("set 8 SEND_GIFT true ", events.first("set 8"));

        // Malformed JSON for the list, and an array where the gift needs an object, are refused at
        // once with -2. No request reaches the service within 300 ms, and neither call gets a
        // result callback.
        assertEquals(-2, engine.getOption(9, "GET_GAME_LIST", "{bad"));
        assertEquals(-2, engine.setOption(10, "SEND_GIFT", "[1]"));
        assertNull(SERVICE.takeRequest(300, TimeUnit.MILLISECONDS));
        assertNull(events.find("get 9"));
        assertNull(events.find("set 10"));
    }

    @Test
    public void theTestEnvironmentSwitchPicksTheServiceAddress() throws Exception {
        // Key and value are matched regardless of case: TRUE switches the list call to
        // TEST_SERVICE, and the lowercase false switches it back.
        assertEquals(0, engine.setOption(1, "SET_GAME_CENTER_TEST_ENV", "TRUE"));
        engine.getOption(2, "GET_GAME_LIST", "{}");
        assertEquals(PROJECT + "/games", nextRequest(TEST_SERVICE).getRequestUrl().encodedPath());

        assertEquals(0, engine.setOption(3, "set_game_center_test_env", "false"));
        engine.getOption(4, "GET_GAME_LIST", "{}");
        nextRequest(SERVICE);
        assertNull(TEST_SERVICE.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aRenewedTokenGoesWithTheNextRequest() throws Exception {
        // The renewed token goes out in the x-agora-token header of the next list call.
        assertEquals(0, engine.renewToken("token2"));
        engine.getOption(1, "GET_GAME_LIST", "{}");
        assertEquals("token2", nextRequest(SERVICE).getHeader("x-agora-token"));
    }

    @Test
    public void eachWayAServiceCallFailsReachesTheAppAsAFailedResult() {
        // Four failures: an envelope with error code 7, a success code with null data, an HTTP
        // 500, and a connection dropped before any reply.
        MockResponse[] answers = {
                envelope(7, "{}"),
                envelope(0, "null"),
                new MockResponse().setResponseCode(500).setBody("boom"),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START),
        };
        // An envelope error keeps its code and message. Code 0 with null data becomes 60400, and a
        // 500 uses the status and body. A dropped connection becomes game_network_error 60408; its
        // message is not checked, since only the prefix is compared.
        String[] results = {
                "get 0 GET_GAME_LIST false {\"state\":\"game_platform_error\",\"data\":{\"code\":7,\"msg\":\"m7\"}}",
                "get 1 GET_GAME_LIST false {\"state\":\"game_platform_error\",\"data\":{\"code\":60400,\"msg\":\"m0\"}}",
                "get 2 GET_GAME_LIST false {\"state\":\"game_platform_error\",\"data\":{\"code\":500,\"msg\":\"boom\"}}",
                "get 3 GET_GAME_LIST false {\"state\":\"game_network_error\",\"data\":{\"code\":60408,\"msg\":",
        };
        for (int i = 0; i < answers.length; i++) {
            answerAll(answers[i]);
            engine.getOption(i, "GET_GAME_LIST", "{}");
            assertTrue(events.first("get " + i).startsWith(results[i]));
        }
    }

    /**
     * Replaces SERVICE's dispatcher, so every later request, whatever its path, gets this one
     * canned response.
     */
    private static void answerAll(MockResponse response) {
        SERVICE.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return response;
            }
        });
    }

    /** The signature the service expects: SHA-256 of the sorted key=value text of the signed fields. */
    private static String sign(HttpUrl url, String... fields) throws Exception {
        Map<String, String> signed = new TreeMap<>();
        signed.put("timestamp", url.queryParameter("timestamp"));
        signed.put("expireTime", url.queryParameter("expireTime"));
        for (String field : fields) {
            // The split is at the first =, so a value may itself contain = characters.
            signed.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
        }
        StringBuilder plaintext = new StringBuilder();
        // & goes before every pair except the first, matching the text
        // GameRepoUtil.getPlaintextByDictionarySort builds.
        signed.forEach((key, value) -> plaintext.append(plaintext.length() == 0 ? "" : "&").append(key).append('=').append(value));
        return hex("SHA-256", plaintext.toString());
    }

    /**
     * Two lowercase hex digits per byte. A negative byte such as -1 formats as ff, since %x on a
     * byte prints its unsigned value, so SHA-256 gives 64 characters and MD5 gives 32.
     */
    private static String hex(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
