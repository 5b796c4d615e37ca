/*
 * The mini-game jobs (type "10021"), driven through GameEngine as an app drives it, with the
 * mini-game engine SDK stand-in underneath. Where the SDK would call the provider (expired code,
 * game and player states), the test makes that call on the provider the engine created.
 */
package io.agora.gamesdk;

import static io.agora.gamesdk.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.sud.mgp.core.ISudFSMMG;

@RunWith(RobolectricTestRunner.class)
public class MiniGameTest {
    private static final String CREDENTIALS = "\"game_appid\":\"id1\",\"game_appkey\":\"key1\"";

    private GameTestSupport.Events events;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        events = GameTestSupport.init();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        GameEngine.getInstance().attachCurrentLogger(logger);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GameEngine.destroy();
    }

    @Test
    public void loadingInitsTheGameAndAnswersConfigAndViewInfoFromTheOptions() throws Exception {
        load("{" + CREDENTIALS + ",\"width\":720,\"height\":1280,\"top\":40,\"game_mode\":2,"
                + "\"show_settle\":false,\"show_ping\":true,\"show_join\":0,\"show_ready\":1}");

        assertEquals("message GAME_STATE {\"state\":\"game_common_load\",\"data\":{\"code\":0,\"msg\":\"\"}}",
                events.first("message"));
        JSONObject view = data(events.first("message GAME_STATE {\"state\":\"game_common_view_info\""));
        assertEquals(720, view.getJSONObject("view_size").getInt("width"));
        assertEquals(40, view.getJSONObject("view_game_rect").getInt("top"));
        assertEquals(view.toString(), new JSONObject(answer("onGetGameViewInfo")).toString());
        assertNotNull(events.find("message GAME_STATE {\"state\":\"game_common_loading\",\"data\":{\"progress\":100"));
        assertNotNull(events.find("message GAME_STATE {\"state\":\"game_common_start\",\"data\":{}}"));

        JSONObject config = new JSONObject(answer("onGetGameCfg"));
        assertEquals(2, config.getInt("gameMode"));
        assertEquals(100, config.getInt("gameSoundVolume"));
        JSONObject ui = config.getJSONObject("ui");
        assertTrue(ui.getJSONObject("gameSettle").getBoolean("hide"));
        assertFalse(ui.getJSONObject("ping").getBoolean("hide"));
        assertTrue(ui.getJSONObject("join_btn").getBoolean("hide"));
        assertFalse(ui.getJSONObject("ready_btn").getBoolean("hide"));
        assertFalse(ui.getJSONObject("level").getBoolean("hide"));
        assertNotNull(GameEngine.getInstance().getGameView());
    }

    @Test
    public void optionParsingStopsAtAValueOfTheWrongType() throws Exception {
        load("{" + CREDENTIALS + ",\"width\":720,\"height\":\"tall\",\"top\":40}");

        JSONObject view = new JSONObject(answer("onGetGameViewInfo"));
        assertEquals(720, view.getJSONObject("view_size").getInt("width"));
        assertEquals(0, view.getJSONObject("view_size").getInt("height"));
        assertEquals(0, view.getJSONObject("view_game_rect").getInt("top"));
    }

    @Test
    public void emptyCredentialsGiveAFailedInitAndNoGame() throws Exception {
        load("{\"game_appid\":\"\",\"game_appkey\":\"key1\"}");

        JSONObject init = data(events.first("message GAME_STATE {\"state\":\"game_common_load\""));
        assertNotEquals(0, init.getInt("code"));
        assertFalse(init.getString("msg").isEmpty());
        assertNull(GameEngine.getInstance().getGameView());
        assertEquals(-3, GameEngine.getInstance().setOption(1, "GAME_STATE",
                "{\"state\":\"app_common_self_in\",\"data\":{}}"));
    }

    @Test
    public void commandsAndAudioReachTheGame() {
        load("{" + CREDENTIALS + "}");
        GameEngine engine = GameEngine.getInstance();

        assertEquals(0, engine.setOption(1, "GAME_STATE", "{\"state\":\"app_common_self_in\",\"data\":{\"is_in\":true}}"));
        logLine("notifyStateChange app_common_self_in {\"is_in\":true}");
        assertEquals(-2, engine.setOption(2, "GAME_STATE", "{\"state\":\"app_common_self_in\"}"));
        assertEquals(0, engine.pushAudioPcm(ByteBuffer.allocate(320), 320));
        logLine("pushAudio 320");

        engine.leaveGame();
        assertEquals(0, engine.loadGame(new GameOptions("1", "room1", "user1", "1", "en", null),
                new FrameLayout(activity)));
        assertEquals(-4, engine.pushAudioPcm(ByteBuffer.allocate(320), 320));
    }

    @Test
    public void anExpiredCodeIsRenewedThroughTheGamesHandle() throws Exception {
        load("{" + CREDENTIALS + ",\"game_code\":\"old\"}");
        List<String> answers = new CopyOnWriteArrayList<>();
        game().onExpireCode(answers::add, "old");

        JSONObject expired = data(events.first("message GAME_STATE {\"state\":\"game_common_expirecode\""));
        assertEquals("old", expired.getString("code"));
        GameEngine engine = GameEngine.getInstance();
        assertEquals(-8, engine.setOption(1, "GAME_STATE",
                "{\"state\":\"app_common_self_updatecode\",\"data\":{\"game_code\":\"\"}}"));
        assertEquals(0, engine.setOption(2, "GAME_STATE",
                "{\"state\":\"app_common_self_updatecode\",\"data\":{\"game_code\":\"new\"}}"));
        assertTrue(answers.toString(), answers.contains("new"));
        logLine("updateCode new");
    }

    @Test
    public void gameAndPlayerStatesReachTheAppUnderTheirIds() throws Exception {
        load("{" + CREDENTIALS + "}");
        ISudFSMMG game = game();
        String[][] gameStates = {
                {"mg_common_self_headphone", "game_common_self_headphone"},
                {"mg_common_self_microphone", "game_common_self_microphone"},
                {"mg_common_key_word_to_hit", "game_common_keyword_hit"},
                {"mg_common_game_state", "game_common_state"},
                {"mg_common_game_settle", "game_common_game_settle"},
        };
        for (String[] state : gameStates) {
            events.lines.clear();
            List<String> answers = new CopyOnWriteArrayList<>();
            game.onGameStateChange(answers::add, state[0], "{\"value\":7}");
            assertEquals("message GAME_STATE {\"state\":\"" + state[1] + "\",\"data\":{\"value\":7}}",
                    events.first("message"));
            assertEquals(1, answers.size());
        }

        events.lines.clear();
        game.onPlayerStateChange(handleIgnored -> { }, "user2", "mg_common_self_click_game_player_icon", "not json");
        game.onPlayerStateChange(handleIgnored -> { }, "user3", "mg_common_game_countdown_time", "{\"countdown\":5}");
        assertEquals("message GAME_STATE {\"state\":\"game_common_player_icon\",\"data\":{\"user_id\":\"user2\"}}",
                events.lines.get(0));
        assertEquals("message GAME_STATE {\"state\":\"game_common_player_count_down_time\","
                + "\"data\":{\"countdown\":5,\"user_id\":\"user3\"}}", events.lines.get(1));

        events.lines.clear();
        List<String> answers = new CopyOnWriteArrayList<>();
        game.onGameStateChange(answers::add, "mg_unknown_state", "{}");
        assertTrue(events.lines.isEmpty());
        assertEquals(0, new JSONObject(answers.get(0)).getInt("ret_code"));
    }

    private void load(String options) {
        assertEquals(0, GameEngine.getInstance().loadGame(
                new GameOptions("1234", "room1", "user1", "1", "en", "10021", options), activity));
        await("the game's opening calls", () -> !events.lines.isEmpty());
    }

    /** The JSON the stand-in reports for the answer to a game request. */
    private String answer(String request) {
        String line = logLine(request + " answered ");
        return line.substring(line.indexOf(" answered ") + " answered ".length()).trim();
    }

    private String logLine(String part) {
        await("log line " + part, () -> log.stream().anyMatch(l -> l.contains(part)));
        return log.stream().filter(l -> l.contains(part)).findFirst().get();
    }

    private static JSONObject data(String messageLine) throws Exception {
        return new JSONObject(messageLine.substring(messageLine.indexOf('{'))).getJSONObject("data");
    }

    /** The provider the engine made: the SDK's ISudFSMMG. */
    private static ISudFSMMG game() throws Exception {
        Field scene = GameEngine.class.getDeclaredField("mGameScene");
        scene.setAccessible(true);
        Object gameScene = scene.get(GameEngine.getInstance());
        Field provider = gameScene.getClass().getDeclaredField("mGameProvider");
        provider.setAccessible(true);
        Object gameProvider = provider.get(gameScene);
        if (!(gameProvider instanceof ISudFSMMG)) {
            fail("not a mini-game provider: " + gameProvider);
        }
        return (ISudFSMMG) gameProvider;
    }
}
