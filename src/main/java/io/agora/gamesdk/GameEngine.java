/*
 * Runs a single process-wide game engine: init builds it from a GameContext and sets up file and
 * console logging, then loadGame creates one GameScene at a time in an Activity, ViewGroup or
 * WebView. Option, audio and view calls go to the current scene, except the test-environment
 * switch and the game-list query, which go to the shared GameRepo. Scene code reports back through
 * the static safe helpers, which forward to the context's event handler only while an instance
 * exists. Calls follow init, then loadGame, then leaveGame or destroy; most return 0 on success
 * and negative codes otherwise.
 */
package io.agora.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.scene.GameScene;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class GameEngine {
    private static GameEngine instance;
    // LogManager holds named loggers weakly; held here, a later init finds the first setup.
    private static final Logger mEngineLogger = Logger.getLogger("AgoraGameEngine");
    private Logger mLogger = mEngineLogger;
    private static final Date mDate = new Date();
    /**
     * Static, so the environment flag and game log level survive destroy and a later init; library
     * code reads both through gameEnv() and getGameLogLevel().
     */
    private static int gameEnv = 0;
    private static int gameLogLevel = 3;
    @NonNull
    private final GameContext mGameContext;
    @Nullable
    private GameScene mGameScene;

    private final GameRepo mRepo = new GameRepo();

    @NonNull
    public static GameEngine getInstance(){
        // Throws instead of returning null so a missing init fails at the first call;
        // safeGetGameContext and safeGetEventHandler are the forms that tolerate no instance.
        if(instance == null){
            throw new NullPointerException("You need to invoke GameEngine#init first.");
        }
        return instance;
    }

    /**
     * Returns 0 whenever an engine exists afterwards, including when an earlier call already built
     * it, in which case this config is ignored; returns -1 when construction throws.
     */
    public static int init(@NonNull GameContext config){
        int code = GameResultCode.ERR_OK;
        try{
            if(instance == null){
                synchronized (GameEngine.class){
                    if(instance == null){
                        instance = new GameEngine(config);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            log(Level.SEVERE, "GameEngine#init error: " + e.getMessage());
            code = GameResultCode.ERR_FAILED;
        }
        return code;
    }

    private GameEngine(@NonNull GameContext config){
        mGameContext = config;
        LogConfig logConfig = config.getLogConfig();
        convertEngineLogToGameLogLevel(logConfig.getLevel());
        boolean configLogSucceed = setupLogger(logConfig.getFilePath(), logConfig.getFileSizeInKB(),
            logConfig.getLevel(), config.isDebuggable());
        if(!configLogSucceed)
            mLogger.log(Level.SEVERE, "init log failed, filePath=" + logConfig.getFilePath());
    }


    // maps the engine's log level to the level passed on to the game
    private final void convertEngineLogToGameLogLevel(Level level){
        // ALL, CONFIG and the levels finer than INFO map to 1, INFO to 2, WARNING and SEVERE to 3,
        // and OFF to 4. Any other Level object leaves the previous value, which starts at 3.
        if(level == Level.ALL || level == Level.CONFIG
                || level == Level.FINE || level == Level.FINER
                || level == Level.FINEST)
        {
            gameLogLevel = 1;
        }
        if(level == Level.INFO)
            gameLogLevel = 2;
        if(level == Level.SEVERE || level == Level.WARNING)
            gameLogLevel = 3;
        if(level == Level.OFF)
            gameLogLevel = 4;
    }


    public int renewToken(@NonNull String token){
        int resultCode = GameResultCode.ERR_OK;
        try {
            // Reads the context through the static instance rather than mGameContext, so this
            // returns -3 once the singleton has been destroyed; -1 means setting the token threw.
            GameContext gameContext = safeGetGameContext();
            if(gameContext != null){
                gameContext.setRtmToken(token);
            }else{
                resultCode = GameResultCode.ERR_NOT_READY;
                log(Level.SEVERE, "GameEngine#renewToken error: GameContext is null");
            }
        }catch (Exception e){
            resultCode = GameResultCode.ERR_FAILED;
            log(Level.SEVERE, "GameEngine#renewToken error: " + e.getMessage());
        }
        return resultCode;
    }

    /**
     * With no scene a new one is built at once. Otherwise the old scene is left and replaced,
     * directly when on the main thread. From another thread a task placed at the front of the main
     * queue does the swap. In that case this returns 0 before the swap, which then runs outside
     * this method's lock.
     */
    public synchronized int loadGame(@NonNull GameOptions options, @NonNull Activity activity ){
        log("GameEngine#loadGame _sud");
        if(mGameScene == null){
            mGameScene = new GameScene(options, mRepo, activity, options.getGameType());
        }else{
            if(Looper.myLooper() == Looper.getMainLooper()){
                leaveGame();
                mGameScene = new GameScene(options, mRepo, activity, options.getGameType());
            }else{
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                    leaveGame();
                    mGameScene = new GameScene(options, mRepo, activity, options.getGameType());
                });
            }
        }
        return GameResultCode.ERR_OK;
    }
    public synchronized int loadGame(@NonNull GameOptions options, @NonNull ViewGroup container){
        log("GameEngine#loadGame_user view");
        if(mGameScene == null){
            mGameScene = new GameScene(options, mRepo, container, options.getGameType());
        }else{
            // If the current game view already sits in this container, the scene is updated in
            // place rather than rebuilt.
            if(mGameScene.getGameView() != null && mGameScene.getGameView().getParent() == container){
                mGameScene.updateGame();
            }else{
                if(Looper.myLooper() == Looper.getMainLooper()){
                    leaveGame();
                    mGameScene = new GameScene(options, mRepo, container, options.getGameType());
                }else{
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                        leaveGame();
                        mGameScene = new GameScene(options, mRepo, container, options.getGameType());
                    });
                }
            }
        }
        return GameResultCode.ERR_OK;
    }
    public synchronized int loadGame(@NonNull GameOptions options, @NonNull WebView webView){
        log("GameEngine#loadGamesdk view");
        if(mGameScene == null){
            mGameScene = new GameScene(options, mRepo, webView, options.getGameType());
        }else{
            if(mGameScene.getGameView() != webView){
                if(Looper.myLooper() == Looper.getMainLooper()){
                    leaveGame();
                    mGameScene = new GameScene(options, mRepo, webView, options.getGameType());
                }else{
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                        leaveGame();
                        mGameScene = new GameScene(options, mRepo, webView, options.getGameType());
                    });
                }
            }else{
                mGameScene.updateGame();
            }
        }
        return GameResultCode.ERR_OK;
    }

    public int setOption(int operationId,String optionId, String args){
        int resultCode = GameResultCode.ERR_OK;

        // Matched case-insensitively and handled without a scene; any args other than "true" in
        // any case turn the test environment off, and the repo is then told to pick up the new
        // gameEnv.
        if (optionId.equalsIgnoreCase("set_game_center_test_env")) {
            try {
                gameEnv = Boolean.parseBoolean(args) ? 1 : 0;
                mRepo.updateEnv();
            } catch (NumberFormatException e) {
                resultCode = GameResultCode.ERR_INVALID_ARGUMENT;
            }
        }else if(mGameScene != null){
            resultCode =  mGameScene.setOption(operationId, optionId, args);
        }else{
            // -3 means no game is loaded, the same code getOption and pushAudioPcm return.
            resultCode = GameResultCode.ERR_NOT_READY;
        }
        return resultCode;
    }

    public int getOption(int operationId, String optionId, String args) {
        // Unlike the test-environment option this id is compared case-sensitively; the game list
        // comes from the repo, so it works before any game is loaded.
        if (optionId.equals("GET_GAME_LIST")) {
            return mRepo.getGameList(operationId, args);

        } else if (mGameScene != null) {
            return mGameScene.getOption (operationId, optionId, args);
        }
        return GameResultCode.ERR_NOT_READY;
    }

    public View getGameView(){
        View view = null;
        if(mGameScene != null){
            log("GameEngine#getGameView");
            view = mGameScene.getGameView();
        }
        return view;
    }

    public int  pushAudioPcm(ByteBuffer pcmFrame , int length) {
        int ret=GameResultCode.ERR_NOT_READY;
        log("GameEngine#pushAudioPcm ");
        if(mGameScene != null){
            ret =  mGameScene.pushAudioPcm(pcmFrame, length);
        }
        return ret;
    }

    /**
     * Returns -8 when there is no scene; otherwise the scene is destroyed and dropped so the next
     * loadGame builds a fresh one.
     */
    public int leaveGame(){
        int resultCode = GameResultCode.ERR_INVALID_STATE;
        if(mGameScene != null){
            resultCode = GameResultCode.ERR_OK;
            log("GameEngine#leaveGame");
            mGameScene.destroy();
            mGameScene = null;
        }
        return resultCode;
    }

    /**
     * Logs first, while the instance can still write, then leaves any game and clears the
     * singleton; init must run again before getInstance works.
     */
    public static int destroy(){
        log("GameEngine#destroy");
        int resultCode = GameResultCode.ERR_INVALID_STATE;
        if (instance != null){
            instance.leaveGame();
            instance = null;
            resultCode = GameResultCode.ERR_OK;
        }
        return resultCode;
    }

    @Nullable
    public static IGameEngineEventHandler safeGetEventHandler(){
        return instance == null ? null : instance.getEngineConfig().eventHandler;
    }
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void safeHandleOption(boolean isGet, int operationId, String option, boolean result, String msg){
        if(instance != null){
            final IGameEngineEventHandler eventHandler = instance.getEngineConfig().eventHandler;
            if(eventHandler != null){
                if(isGet) {
                    eventHandler.onGetOptionResult(operationId, option, result, msg);
                    log("onGetOptionResult --> operationId=" + operationId + ",option=" + option +
                            ",result=" + result + ",msg=" + msg);
                } else {
                    eventHandler.onSetOptionResult(operationId, option, result, msg);
                    log("onSetOptionResult --> operationId=" + operationId + ",option=" + option +
                            ",result=" + result + ",msg=" + msg);
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void safeOnMessage(String messageId, String dataJson){
        if(instance != null){
            log("onMessage --> messageId=" + messageId + ", dataJson=" + dataJson);
            final IGameEngineEventHandler eventHandler = instance.getEngineConfig().eventHandler;
            if(eventHandler != null){
                eventHandler.onMessage(messageId, dataJson);
            }
        }
    }
    @Nullable
    public static GameContext safeGetGameContext(){
        return instance == null ? null : instance.getEngineConfig();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static int gameEnv(){
        return gameEnv;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static  int getGameLogLevel() { return gameLogLevel;}

    public static String getVersion(){
        return BuildConfig.VERSION_NAME;
    }

    @NonNull
    public GameContext getEngineConfig() {
        return mGameContext;
    }

    /**
     * A logger attached here skips setupLogger, so it keeps only the handlers it already has.
     */
    public void attachCurrentLogger(@NonNull Logger logger) {
        mLogger = logger;
    }

    private boolean setupLogger(@NonNull String logDirPath, int limit, Level level, boolean debuggable) {
        // Logger.getLogger returns the same named logger for the whole process. After destroy and
        // a second init, the handlers from the first setup are still attached and are reused
        // rather than added twice, so the new level and debug flag are not applied.
        if (mLogger.getHandlers().length != 0) {
          return true;
        }
        try {
            mLogger.setLevel(level);
            mLogger.setUseParentHandlers(false);
            File logDir = new File(logDirPath);
            // A path naming an existing file cannot hold the log directory, so setup returns
            // false.
            if (logDir.isFile()) {
              return false;
            }
            if (!logDir.exists()) {
              logDir.mkdirs();
            }
            String pattern = logDir.getAbsolutePath() + File.separator + "AGORA_GAME_SDK.log";
            // The limit is in bytes, so the default 1024 KB gives 1,048,576. With a count of 1 and
            // append on, the single file grows across launches until that limit, and is then
            // started over.
            FileHandler fileHandler = new FileHandler(pattern, limit * 1024, 1, true);

            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    // Each line reads date and time to the second, a space, the level name, a
                    // space and the message, with no thread or source details.
                    mDate.setTime(System.currentTimeMillis());
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(mDate);
                    return time + (" ") + record.getLevel() + (" ") + record.getMessage() + System.lineSeparator();
                }
            });
            mLogger.addHandler(fileHandler);

            java.util.logging.Handler consoleHandler = new java.util.logging.Handler() {
                @Override
                public void publish(LogRecord record) {
                    // Nothing reaches the Android log unless the context is debuggable; the
                    // handler's own level, set below to the configured level, filters the rest.
                    if (!debuggable || !isLoggable(record)) {
                        return;
                    }
                    if (record.getLevel() == Level.SEVERE) {
                        Log.e(mLogger.getName(), record.getMessage());
                    } else if (record.getLevel() == Level.WARNING) {
                        Log.w(mLogger.getName(), record.getMessage());
                    } else if (record.getLevel() == Level.INFO) {
                        Log.i(mLogger.getName(), record.getMessage());
                    } else if (record.getLevel() == Level.CONFIG) {
                        // CONFIG goes to debug output; FINE, FINER and FINEST can pass the level
                        // check but have no branch, so they are written only to the file.
                        Log.d(mLogger.getName(), record.getMessage());
                    }
                }

                @Override
                public void flush() {}

                @Override
                public void close() throws SecurityException {}
            };

            consoleHandler.setLevel(level);
            mLogger.addHandler(consoleHandler);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void log(@NonNull String msg) {
        if (instance != null) {
            instance.mLogger.log(Level.INFO, msg);
        }

    }
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void log(Level level, @NonNull String msg) {
        if (instance != null) {
            instance.mLogger.log(level, msg);
        }

    }

}
