/*
 * Holds the settings the engine is started with: app id, user id, a replaceable token, log
 * settings, an optional event handler, a debug flag and an install id. Both constructors read the
 * install id from private shared preferences, and create and store one on first use. That keeps it
 * the same across launches until app data is cleared. GameEngine keeps the instance it is given
 * and reads the token, log settings and handler from it afterwards.
 */
package io.agora.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public class GameContext {
    @NonNull
    private final String appId;
    @NonNull
    private final String uid;
    @NonNull
    private String rtmToken;
    @NonNull
    private final LogConfig logConfig;
    @Nullable
    public final IGameEngineEventHandler eventHandler;
    /**
     * Only the seven-argument constructor can set this; it decides whether GameEngine also echoes
     * log records to the Android log.
     */
    private final boolean isDebuggable;
    @NonNull
    private final String installId;

    public GameContext(
        @NonNull Context context,
        @NonNull String appId,
        @NonNull String uid,
        @NonNull String rtmToken,
        @NonNull LogConfig logConfig,
        @Nullable IGameEngineEventHandler eventHandler
    ) {
        this.appId = appId;
        this.uid = uid;
        this.rtmToken = rtmToken;
        this.logConfig = logConfig;
        this.eventHandler = eventHandler;
        SharedPreferences sp = context.getSharedPreferences("GAME_ENGINE_UUID", Context.MODE_PRIVATE);

        String tempId = sp.getString("install_id", "");
        if (tempId.isEmpty()) {
          // A random UUID without its dashes, upper-cased, gives 32 hex characters. apply() writes
          // it in the background, so the value is used right away whether or not the write has
          // finished.
          tempId = UUID.randomUUID().toString().replace("-","").toUpperCase();
          sp.edit().putString("install_id", tempId).apply();
        }
        installId = tempId;

        isDebuggable = false;

    }
    public GameContext(
        @NonNull Context context,
        @NonNull String appId,
        @NonNull String uid,
        @NonNull String rtmToken,
        @NonNull LogConfig logConfig,
        @Nullable IGameEngineEventHandler eventHandler,
        @NonNull boolean isdebug
    ) {
        this.appId = appId;
        this.uid = uid;
        this.rtmToken = rtmToken;
        this.logConfig = logConfig;
        this.eventHandler = eventHandler;
        SharedPreferences sp = context.getSharedPreferences("GAME_ENGINE_UUID", Context.MODE_PRIVATE);

        String tempId = sp.getString("install_id", "");
        if (tempId.isEmpty()) {
          tempId = UUID.randomUUID().toString().replace("-","").toUpperCase();
          sp.edit().putString("install_id", tempId).apply();
        }
        installId = tempId;

        isDebuggable = isdebug;

    }
    /**
     * The only mutable field; GameEngine.renewToken replaces the token here without rebuilding the
     * context.
     */
    public void setRtmToken(@NonNull String rtmToken) {
        this.rtmToken = rtmToken;
    }
    @NonNull
    public String getAppId() {
        return appId;
    }
    @NonNull
    public String getUId() {
        return uid;
    }
    @NonNull
    public String getRtmToken() {
        return rtmToken;
    }
    @NonNull
    public LogConfig getLogConfig() {
        return logConfig;
    }
    @Nullable
    public IGameEngineEventHandler getEventHandler() {
        return eventHandler;
    }
    @NonNull
    public String getInstallId() {
        return installId;
    }
    public boolean isDebuggable() {
        return isDebuggable;
    }
}
