/*
 * Packs the mini-game's callbacks into the JSON text the app receives with "GAME_STATE",
 * {"state": ID, "data": {...}}, the same shape the web games send. ID is a GameCommonState or
 * GamePlayerState constant. A builder given the game's JSON uses that object as data, or {} when
 * it is null or not a JSON object; the player builders add the user id to it as user_id.
 */
package io.agora.gamesdk.provider.sud;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import io.agora.gamesdk.provider.GameCommonState;
import io.agora.gamesdk.provider.GamePlayerState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder is static and makes its own JSONObjects on each call, so calls share no state. The
 * result is the compact toString form of the message, with data nested as a JSON object rather
 * than as quoted text.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudMsgPack {

    /**
     * The data carries the two arguments exactly as given. For example, makeGameCommonInit(0,
     * "ok") gives data {"code":0,"msg":"ok"} under the load state constant.
     */
    public static String makeGameCommonInit(int code, String msg) {
        JSONObject data = new JSONObject();
        put(data, "code", code);
        put(data, "msg", msg);
        return pack(GameCommonState.GAME_COMMON_STATTE_LOAD, data);
    }

    /**
     * The three counts go in unchecked under snake_case keys. Nothing ties progress to
     * loadedLength or totalLength, so whatever the game reported reaches the app as is, even a
     * loaded length above the total.
     */
    public static String makeGameCommonLoading(int progress, int totalLength, int loadedLength) {
        JSONObject data = new JSONObject();
        put(data, "progress", progress);
        put(data, "total_length", totalLength);
        put(data, "loaded_length", loadedLength);
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_LOADING, data);
    }

    /**
     * Start and destroy carry no details, but data is an empty object rather than absent, so the
     * app can read the data key the same way for every state.
     */
    public static String makeGameCommonStart() {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_START, new JSONObject());
    }

    public static String makeGameCommonDestory() {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_DESTORY, new JSONObject());
    }

    /**
     * Unlike makeGameCommonInit, code is a String here, so it lands in data as quoted text: "abc"
     * gives {"code":"abc"}, not a number.
     */
    public static String makeGameExpiredCode(String code) {
        JSONObject data = new JSONObject();
        put(data, "code", code);
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_EXPIRECODE, data);
    }

    /**
     * Every builder from here to makeGameViewInfo runs the game's own JSON through parse and wraps
     * it unchanged under its state constant; only the constant differs. For example,
     * "{\"score\":5}" gives data {"score":5}, while null, "" or "[1]" each give data {}.
     */
    public static String makeGameStatePublicMsg(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_PUBLIC_MSG, parse(dataJson));
    }

    public static String makeGameStateKeyWordHit(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_KEY_WORK_HIT, parse(dataJson));
    }

    public static String makeGameStateSettle(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SETTLE, parse(dataJson));
    }

    public static String makeGameStateJoinBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_JOIN_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateCancelJoinBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_CANCEL_JOIN_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateReadyBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_READY_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateCancelReadyBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_CANCEL_READY_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateStartBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_START_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateShareBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SHARE_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateCommonState(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_COMMON, parse(dataJson));
    }

    public static String makeGameStateGameSettleCloseBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SETTLE_CLOSE_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateGameSettleAgainBtnClick(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SETTLE_AGAIN_BTN_CLICK, parse(dataJson));
    }

    public static String makeGameStateGameSoundList(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_COMMON_SOUND_LIST, parse(dataJson));
    }

    public static String makeGameStateGameSound(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SOUND, parse(dataJson));
    }

    public static String makeGameStateGameBgMusic(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_BG_MUSIC_STATE, parse(dataJson));
    }

    public static String makeGameStateGameSoundState(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SOUND_STATE, parse(dataJson));
    }

    public static String makeGameStateGameASR(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_ASR, parse(dataJson));
    }

    public static String makeGameStateGameMicphone(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SELF_MICPHONE, parse(dataJson));
    }

    public static String makeGameStateGameHeadphone(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SELF_HEADPHONE, parse(dataJson));
    }

    public static String makeGameStateGameSelfXResp(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_SELF_XRESP, parse(dataJson));
    }

    public static String makeGameStateGameAIPlayers(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_AI_PLAYERS, parse(dataJson));
    }

    public static String makeGameStateGameDiscoAction(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_DISCO_ACTION, parse(dataJson));
    }

    public static String makeGameStateGameDiscoActionEnd(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_DISCO_ACTION_END, parse(dataJson));
    }

    public static String makeGameViewInfo(@Nullable String dataJson) {
        return pack(GameCommonState.GAME_COMMON_STATTE_GAME_VIEW_INFO, parse(dataJson));
    }

    /**
     * Each player builder differs only in its GamePlayerState constant and goes through
     * packPlayer. makePlayerStatePlayerIn("u1", "{\"seat\":2}") gives data holding seat 2 and
     * user_id "u1".
     */
    public static String makePlayerStatePlayerIn(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_IN, userId, dataJson);
    }

    public static String makePlayerStatePlayerReady(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_READY, userId, dataJson);
    }

    public static String makePlayerStatePlayerCaptain(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_CAPTAIN, userId, dataJson);
    }

    public static String makePlayerStatePlayerPlaying(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_PLAYING, userId, dataJson);
    }

    public static String makePlayerStatePlayerOnline(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_ONLINE, userId, dataJson);
    }

    public static String makePlayerStatePlayerChangeSeat(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_CHANGE_SEAT, userId, dataJson);
    }

    public static String makePlayerStatePlayerIcon(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_ICON, userId, dataJson);
    }

    public static String makePlayerStatePlayerDieStatus(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_DIE_STATUS, userId, dataJson);
    }

    public static String makePlayerStatePlayerTurnStatus(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_TURN_STATUS, userId, dataJson);
    }

    public static String makePlayerStatePlayerSelectStatus(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_SELECT_STATUS, userId, dataJson);
    }

    public static String makePlayerStatePlayerCountdownTime(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_COUNT_DOWN_TIME, userId, dataJson);
    }

    public static String makePlayerStatePlayerSelecting(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_SELECTING, userId, dataJson);
    }

    public static String makePlayerStatePlayerPainting(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_PAINTING, userId, dataJson);
    }

    public static String makePlayerStatePlayerErrorAnswer(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_ERROR_ANSWER, userId, dataJson);
    }

    public static String makePlayerStatePlayerTotalScore(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_TOTAL_SCORE, userId, dataJson);
    }

    public static String makePlayerStatePlayerScore(String userId, @Nullable String dataJson) {
        return packPlayer(GamePlayerState.GAME_COMMON_PLAYER_SCORE, userId, dataJson);
    }

    /**
     * It parses first and puts user_id afterwards, so the caller's userId replaces any user_id in
     * the game's JSON: dataJson {"user_id":"x"} with userId "u1" ends with user_id "u1". parse
     * returns a new object each time, so this write changes nothing the caller holds.
     */
    private static String packPlayer(String state, String userId, @Nullable String dataJson) {
        JSONObject data = parse(dataJson);
        put(data, "user_id", userId);
        return pack(state, data);
    }

    /**
     * The state string goes under "state" and data is put as a JSONObject, so toString emits data
     * as a nested object, not an escaped string. The GameServiceTest expectations show the
     * resulting {"state":...,"data":{...}} text.
     */
    private static String pack(String state, JSONObject data) {
        JSONObject message = new JSONObject();
        put(message, "state", state);
        put(message, "data", data);
        return message.toString();
    }

    /**
     * JSONObject's constructor throws JSONException for malformed text. It also throws for valid
     * JSON whose top level is not an object, such as an array or a bare number like 5, so all of
     * these fall to the empty object below.
     */
    private static JSONObject parse(@Nullable String dataJson) {
        if (dataJson != null) {
            try {
                return new JSONObject(dataJson);
            } catch (JSONException e) {
                // not a JSON object: sent as {}
            }
        }
        // A fresh object on every fallback, never a shared one, because packPlayer writes user_id
        // into whatever parse returns.
        return new JSONObject();
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            // A null value, such as a null msg, code or userId, makes JSONObject.put remove the
            // key rather than store JSON null. Such fields are simply missing from the message;
            // for a player state, a null userId also removes a user_id the game sent.
            object.put(key, value);
        } catch (JSONException e) {
            // only a non-finite number can be refused, and none is put here
        }
    }
}
