/*
 * Carries the parameters for one game load: game, room and user ids, role, language, a game type
 * and an optional JSON options string. The type defaults to "10020" when not given or null.
 * GameEngine passes the type on to GameScene. filterOptions prepares the options string for the
 * default type by keeping only a fixed set of keys.
 */
package io.agora.gamesdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.agora.gamesdk.provider.yq.GameYQConfigKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOptions {
    @NonNull
    private final String gameId;

    @NonNull
    private final String roomId;

    @NonNull
    private final String userId;

    @NonNull
    private final String role;

    @NonNull
    private final String language;

    @NonNull
    private final String gameType;

    @Nullable
    private final String options;

    /**
     * Six-argument form; it always uses the default type.
     */
    public GameOptions(@NonNull String gameId, @NonNull String roomId, @NonNull String userId,
        @NonNull String role, @NonNull String language, @Nullable String options) {
        this.gameType = "10020";
        this.gameId = gameId;
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        this.language = language;
        this.options = options;
    }

    public GameOptions(@NonNull String gameId, @NonNull String roomId, @NonNull String userId,
                       @NonNull String role, @NonNull String language, @Nullable String gametype, @Nullable String options) {
        this.gameId = gameId;
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        this.language = language;
        this.options = options;

        // Null falls back to the same default as the six-argument constructor; an empty string is
        // kept as given.
        if (gametype != null) {
            this.gameType = gametype;
        } else {
            this.gameType = "10020";
        }
    }

    @NonNull
    public String getGameId() {
        return gameId;
    }

    @NonNull
    public String getRoomId() {
        return roomId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getRole() {
        return role;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    public String getGameType() {
        return gameType;
    }

    /**
     * Returns the raw string; filterOptions gives the reduced form.
     */
    @Nullable
    public String getOptions() {
        return this.options;
    }

    @Override
    @NonNull
    public String toString() {
        // Includes the raw options string, so whatever it holds appears wherever this is logged.
        return "GameOptions{" +
            "gameId='" + gameId + '\'' +
            ", roomId='" + roomId + '\'' +
            ", userId='" + userId + '\'' +
            ", role='" + role + '\'' +
            ", language='" + language + '\'' +
            ", gametype='" + gameType + '\'' +
            ", options='" + options + '\'' +
            '}';
    }

    // 筛选卡游期望的参数
    public String filterOptions() {
        // gameType is never null after construction, so in practice this tests only options: null
        // options give an empty string, not null.
        if (this.gameType != null && this.options != null) {
            // Any other game type gets the options back unchanged.
            if (this.gameType.equals("10020") && this.options != null) {
                try {
                    // Throws JSONException when the text is not a JSON object, for example an
                    // array or malformed text.
                    JSONObject jsonobject = new JSONObject(this.options);
                    Gson gson = new GsonBuilder().create();

                    Map<String, String> optionsmap = new HashMap<>();

                    // Each listed key is copied only if present, and getString turns non-string
                    // values into text. A number 5 becomes "5", so the output holds only string
                    // values; keys not listed here are dropped.
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_NAME)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_NAME, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_NAME));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATAR)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATAR, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATAR));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATARTYPE)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATARTYPE, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_AVATARTYPE));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TO_USER)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TO_USER, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TO_USER));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_LEFT)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_LEFT, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_LEFT));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_RIGHT)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_RIGHT, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_RIGHT));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_TOP)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_TOP, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_TOP));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_BOTTOM)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_BOTTOM, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_VIEW_BOTTOM));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_LEVEL)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_LEVEL, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_LEVEL));
                    }
                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TIMELIMIT)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TIMELIMIT, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_TIMELIMIT));
                    }

                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_JOIN)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_JOIN, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_JOIN));
                    }

                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_READY)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_READY, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_READY));
                    }

                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_START)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_START, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_START));
                    }

                    if (jsonobject.has(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_KICKOUT)) {
                        optionsmap.put(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_KICKOUT, jsonobject.getString(GameYQConfigKey.GAME_YQ_CONFIG_GAME_SHOW_KICKOUT));
                    }


                    // Gson writes the map as a flat JSON object; with no matching keys the result
                    // is "{}", and HashMap gives no fixed key order. For example, options holding
                    // one listed key with the number 3 and one unlisted key yield an object with
                    // only that key, mapped to "3".
                    return gson.toJson(optionsmap);
                } catch (JSONException e) {
                    // A parse failure is not reported; the caller gets the original text and
                    // cannot tell it from the unfiltered result for another game type.
                    return options;
                }
            } else {
                return options;
            }
        } else {
            return "";
        }
    }
}
