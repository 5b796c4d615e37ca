/*
 * Stand-in for the mini-game engine SDK (tech.sud.mgp.core), which no registry here serves; it is
 * not the real SDK and runs no game (see README). It lets the provider's code run from loadGame:
 * initSDK checks that an app id and key were given, and loadMG hands back a game whose view is a
 * plain placeholder and which, once loadMG has returned, makes a game's opening calls: config,
 * view info, loading progress up to 100, start. Every call it gets is written as one line to the
 * logger given to setLogger.
 */
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;

public class SudMGP {
    private static ISudLogger sLogger;
    private static int sLogLevel = Log.INFO;

    public static String getVersion() {
        return "1.0.0";
    }

    public static String getVersionAlias() {
        return "stand-in";
    }

    public static void setLogger(ISudLogger logger) {
        sLogger = logger;
        report("setLogger");
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
        report("setLogLevel " + level);
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv,
                               ISudListenerInitSDK listener) {
        report("initSDK appId=" + appId + " isTestEnv=" + isTestEnv);
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            listener.onFailure(-1, "initSDK needs an app id and an app key");
        } else {
            listener.onSuccess();
        }
    }

    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code,
                                    long mgId, String language, ISudFSMMG fsmMG) {
        report("loadMG mgId=" + mgId + " userId=" + userId + " roomId=" + roomId + " language=" + language);
        LoadedGame game = new LoadedGame(activity, fsmMG);
        new Handler(Looper.getMainLooper()).post(game::open);
        return game;
    }

    public static void uninitSDK(ISudListenerUninitSDK listener) {
        report("uninitSDK");
        listener.onSuccess();
    }

    public static void destroyMG(ISudFSTAPP app) {
        report("destroyMG " + (app == null ? "null" : "game"));
        if (app != null) {
            app.destroyMG();
        }
    }

    private static void report(String line) {
        if (sLogger != null) {
            sLogger.log(sLogLevel, "SudMGP", line);
        }
    }

    private static final class LoadedGame implements ISudFSTAPP {
        private final ISudFSMMG fsmMG;
        private final View gameView;
        private boolean destroyed;

        LoadedGame(Activity activity, ISudFSMMG fsmMG) {
            this.fsmMG = fsmMG;
            gameView = activity == null ? null : new View(activity);
            if (gameView != null) {
                gameView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
            }
        }

        void open() {
            if (destroyed) {
                return;
            }
            fsmMG.onGetGameCfg(new Answer("onGetGameCfg"), "{}");
            fsmMG.onGetGameViewInfo(new Answer("onGetGameViewInfo"), "{}");
            for (int progress = 0; progress <= 100; progress += 50) {
                fsmMG.onGameLoadingProgress(progress, 1024, 1024 * progress / 100);
            }
            fsmMG.onGameStarted();
        }

        @Override
        public View getGameView() {
            return gameView;
        }

        @Override
        public void notifyStateChange(String state, String dataJson, Object listener) {
            report("notifyStateChange " + state + " " + dataJson);
        }

        @Override
        public void updateCode(String code, Object listener) {
            report("updateCode " + code);
        }

        @Override
        public void pushAudio(ByteBuffer buffer, int length) {
            report("pushAudio " + length);
        }

        @Override
        public void reloadMG() {
            report("reloadMG");
        }

        @Override
        public void destroyMG() {
            if (!destroyed) {
                destroyed = true;
                report("destroyMG");
                fsmMG.onGameDestroyed();
            }
        }
    }

    private static final class Answer implements ISudFSMStateHandle {
        private final String request;

        Answer(String request) {
            this.request = request;
        }

        @Override
        public void success(String dataJson) {
            report(request + " answered " + dataJson);
        }
    }
}
