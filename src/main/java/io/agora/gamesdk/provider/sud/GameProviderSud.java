/*
 * Connects the Sud mini-game SDK (SudMGP) to the engine's game-provider contract. init parses the
 * JSON option string into app credentials, a view rectangle and a UI config object. loadGame then
 * initialises the SDK and, once that succeeds, loads the game and keeps the returned ISudFSTAPP
 * handle. The SDK calls back into this same object for logging and game events; those events are
 * packed by GameSudMsgPack and posted to the engine as "GAME_STATE" messages. Calls must run in
 * the order init, loadGame, then destory, and every game-facing method checks the handle first
 * because it stays null until loading succeeds.
 */
package io.agora.gamesdk.provider.sud;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.provider.IGameProvider;
import io.agora.gamesdk.provider.sud.config.GameSudConfig;
import io.agora.gamesdk.provider.sud.config.GameSudConfigKey;
import io.agora.gamesdk.provider.sud.handler.GamePlayerStateSudHandler;
import io.agora.gamesdk.provider.sud.handler.GameStateSudHandler;
import io.agora.gamesdk.provider.sud.utils.GameSudFSMStateHandleUtils;
import io.agora.gamesdk.provider.sud.utils.GameSudMGResponse;
import io.agora.gamesdk.provider.sud.utils.GsonUtils;
import io.agora.gamesdk.provider.sud.view.GameSudViewInfoMode;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerInitSDK;
import tech.sud.mgp.core.ISudListenerUninitSDK;
import tech.sud.mgp.core.ISudLogger;
import tech.sud.mgp.core.SudMGP;

/**
 * One instance serves as the engine's provider, the SDK's logger and the game's callback target,
 * because init registers it with setLogger and loadGame passes it to loadMG.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameProviderSud implements IGameProvider, ISudLogger, ISudFSMMG {
    /**
     * Assigned only in init, so postOperateToServer, and with it getOption, throws a
     * NullPointerException if called before init.
     */
    @NonNull
    private GameRepo mRepo;

    /**
     * Kept from init because loadGame reads the game id, user id, room id and language from it
     * later, inside the SDK success callback.
     */
    private GameOptions mConfig;

    /**
     * Null until initSDK succeeds and loadMG returns a handle, and null again after destory;
     * audio, view, reload and command calls all test it first.
     */
    private ISudFSTAPP mFstApp;

    /**
     * init resets this to null; updateCodeOp reports success or failure to it only when it is
     * non-null.
     */
    private ISudFSMStateHandle mCodeSudHandle = null;

    /**
     * Stays null when init's options lack the key, and is then passed to initSDK as null.
     */
    private String mGameAppId;
    private String mGameAppKey;
    /**
     * init sets this to "" before reading the key, so a missing key never carries over a code from
     * an earlier init.
     */
    private String mGameCode;

    /**
     * Both handlers are nulled in destory, after which state callbacks are only logged.
     */
    private GameStateSudHandler mGameStateHandler;
    private GamePlayerStateSudHandler mPlayerStateHandler;

    /**
     * Forwards app-to-game state commands; it receives the game handle after loading and null on
     * destory.
     */
    private GameMGAPPCmdProcess mNotifyStateProcess;

    /**
     * Serialised with Gson and returned to the SDK whenever the game asks for its config in
     * onGetGameCfg.
     */
    private GameSudConfig mSudConfig;
    /**
     * Holds the view size and game rectangle from the options; serialised in onGetGameViewInfo.
     */
    private GameSudViewInfoMode mGameViewModel;

    @Override
    public String getVersion() {
        // Joins the SDK version and its alias with an underscore.
        return SudMGP.getVersion() + "_" + SudMGP.getVersionAlias();
    }

    @Override
    public void init(@NonNull Context context,
                     @NonNull GameRepo repo,
                     @NonNull GameOptions config) {
        mConfig = config;

        // New objects on every init, so calling init again discards the config, handlers and view
        // rectangle from any earlier call.
        mSudConfig = new GameSudConfig();
        mNotifyStateProcess = new GameMGAPPCmdProcess();
        mGameStateHandler = new GameStateSudHandler();
        mPlayerStateHandler = new GamePlayerStateSudHandler();

        //view rect
        mGameViewModel = new GameSudViewInfoMode();
        // A ret_code of 0 with an empty ret_msg is sent with every view-info answer, since nothing
        // changes them later.
        mGameViewModel.ret_code = GameSudMGResponse.SUCCESS;
        mGameViewModel.ret_msg = "";
        GameEngine.log("[game init] " + config.getOptions());
        //初始化参数
        try {
            // Options must be a JSON object string. Every key is optional and a missing key keeps
            // the default. A value of the wrong type throws JSONException, which stops parsing at
            // that key: earlier keys stay applied and later ones are skipped.
            JSONObject configjson = new JSONObject(config.getOptions());
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_APP_ID)) {
                mGameAppId = configjson.getString(GameSudConfigKey.GAME_SUD_CONFIG_GAME_APP_ID);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_APP_KEY)) {
                mGameAppKey = configjson.getString(GameSudConfigKey.GAME_SUD_CONFIG_GAME_APP_KEY);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_WIDTH)) {
                // Width and height go into view_size, while the four edges below go into
                // view_game_rect.
                mGameViewModel.view_size.width = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_WIDTH);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_HEIGHT)) {
                mGameViewModel.view_size.height = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_HEIGHT);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_LEFT)) {
                mGameViewModel.view_game_rect.left = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_LEFT);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_TOP)) {
                mGameViewModel.view_game_rect.top = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_TOP);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_RIGHT)) {
                mGameViewModel.view_game_rect.right = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_RIGHT);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_BOTTOM)) {
                mGameViewModel.view_game_rect.bottom = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_VIEW_BOTTOM);
            }

            // The empty default means loadMG receives "" when no game code is configured.
            mGameCode = "";
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CODE)) {
                mGameCode = configjson.getString(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CODE);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_MODE)) {
                mSudConfig.gameMode = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_MODE);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CPU)) {
                mSudConfig.gameCPU = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CPU);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CTRL_SOUND)) {
                mSudConfig.gameSoundControl = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CTRL_SOUND);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SOUND_VOL)) {
                mSudConfig.gameSoundVolume = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SOUND_VOL);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_SETTLE)) {
                // Option keys say "show" while the config says "hide", so the boolean is negated;
                // for example true gives hide = false.
                mSudConfig.ui.gameSettle.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_SETTLE);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_PING)) {
                mSudConfig.ui.ping.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_PING);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LEVEL)) {
                mSudConfig.ui.level.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LEVEL);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_VERSION)) {
                mSudConfig.ui.version.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_VERSION);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_SET)) {
                mSudConfig.ui.lobby_setting_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_SET);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_HELP)) {
                mSudConfig.ui.lobby_help_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_HELP);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_LOBBY_PLAYERS_CUSTOM)) {
                // Custom flags are copied as given, not negated.
                mSudConfig.ui.lobby_players.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_LOBBY_PLAYERS_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_PLAYERS)) {
                mSudConfig.ui.lobby_players.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_PLAYERS);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_CAPTAIN)) {
                mSudConfig.ui.lobby_player_captain_icon.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_CAPTAIN);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_KICKOUT)) {
                // Read as a number, not a boolean: 0 hides the icon and any other value, such as 1
                // or 2, shows it. A JSON true here makes getInt throw, which ends parsing.
                mSudConfig.ui.lobby_player_kickout_icon.hide = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_KICKOUT) == 0;
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_RULE)) {
                mSudConfig.ui.lobby_rule.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_LOBBY_RULE);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_JOIN_CUSTOM)) {
                mSudConfig.ui.join_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_JOIN_CUSTOM);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_JOIN)) {
                // Same numeric rule as kickout: 0 hides the join button and any other number shows
                // it.
                mSudConfig.ui.join_btn.hide = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_JOIN) == 0;
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CANCEL_JOIN_CUSTOM)) {
                mSudConfig.ui.cancel_join_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CANCEL_JOIN_CUSTOM);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_CANCEL_JOIN)) {
                mSudConfig.ui.cancel_join_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_CANCEL_JOIN);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_READY_CUSTOM)) {
                mSudConfig.ui.ready_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_READY_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_READY)) {
                // Numeric flag: 0 hides the ready button.
                mSudConfig.ui.ready_btn.hide = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_READY) == 0;
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CANCEL_READY_CUSTOM)) {
                mSudConfig.ui.cancel_ready_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_CANCEL_READY_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_CANCEL_READY)) {
                mSudConfig.ui.cancel_ready_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_CANCEL_READY);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_START_CUSTOM)) {
                mSudConfig.ui.start_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_START_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_START)) {
                // Numeric flag: 0 hides the start button, while the share button below uses a
                // boolean.
                mSudConfig.ui.start_btn.hide = configjson.getInt(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_START) == 0;
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHARE_CUSTOM)) {
                mSudConfig.ui.share_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHARE_CUSTOM);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_SHARE)) {
                mSudConfig.ui.share_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_SHARE);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_SET)) {
                mSudConfig.ui.game_setting_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_SET);
            }
            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_HELP)) {
                mSudConfig.ui.game_help_btn.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_HELP);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_SETTLE_CLOSE_CUSTOM)) {
                mSudConfig.ui.game_settle_close_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_SETTLE_CLOSE_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_SETTLE_AGAIN_CUSTOM)) {
                mSudConfig.ui.game_settle_again_btn.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_SETTLE_AGAIN_CUSTOM);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_BG)) {
                mSudConfig.ui.game_bg.hide = !configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_SHOW_GAME_BG);
            }

            if (configjson.has(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_BLOCK_CHANGE_SEAT_CUSTOM)) {
                mSudConfig.ui.block_change_seat.custom = configjson.getBoolean(GameSudConfigKey.GAME_SUD_CONFIG_GAME_GAME_BLOCK_CHANGE_SEAT_CUSTOM);
            }

        } catch (JSONException e) {
            // A parse failure is only logged; init still finishes, and loadGame later uses
            // whatever was read before the failure.
            GameEngine.log("[game init exception ] " + e.getMessage());
            e.printStackTrace();
        }

        mRepo = repo;
        // Routes the SDK's own log lines into the two log overrides below, which pass them to
        // GameEngine.log.
        SudMGP.setLogger(this);

        // The SDK log level is taken from the engine once, here, at init time.
        int loglevel = GameEngine.getGameLogLevel();
        SudMGP.setLogLevel(loglevel);

        GameEngine.log("sud version:" + getVersion());

        mCodeSudHandle = null;
    }

    @Override
    public void loadGame(boolean viewgenerate, @NonNull Activity activity, @NonNull WebView debugWebView, @NonNull ViewGroup viewContainer) {
        // When the game context is debuggable, the SDK is initialised in test mode; with no
        // context it is not.
        GameContext context = GameEngine.safeGetGameContext();
        boolean istest = false;
        if (context != null) {
            istest = context.isDebuggable();
        }
        // Loading is asynchronous and has two steps: SDK init first, then loading the game inside
        // the success callback. The caller only learns the outcome from a GAME_STATE common-init
        // message.
        SudMGP.initSDK(activity, mGameAppId, mGameAppKey, istest, new ISudListenerInitSDK() {
            @Override
            public void onSuccess() {
                long gameid = 0;
                try {
                    // The game id must be a decimal string; it is trimmed first. For example "
                    // 1234 " gives 1234, while "abc" falls back to 0.
                    gameid = Long.parseLong(mConfig.getGameId().trim());
                } catch (NumberFormatException e) {
                    gameid = 0;
                }

                // Passing this object as the ISudFSMMG sends all later game callbacks, such as
                // config, view info and state changes, back to this class.
                mFstApp = SudMGP.loadMG(
                        activity,
                        mConfig.getUserId(),
                        mConfig.getRoomId(),
                        mGameCode,
                        gameid,
                        mConfig.getLanguage(),
                        GameProviderSud.this);

                // The command processor needs the handle before any GAME_STATE command from
                // setOption can reach the game.
                if (mFstApp != null && mNotifyStateProcess != null) {
                    mNotifyStateProcess.setFstApp(mFstApp);
                }
                //通知用户CommonInit 0
                String datajson = GameSudMsgPack.makeGameCommonInit(0, "");
                GameEngine.safeOnMessage("GAME_STATE", datajson);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                //通知用户CommonInit errorCode message
                String datajson = GameSudMsgPack.makeGameCommonInit(errorCode, message);
                GameEngine.safeOnMessage("GAME_STATE", datajson);
            }
        });
    }

    @Override
    public void updateGame() {
        // Does nothing when no game has been loaded.
        if (mFstApp != null) {
            mFstApp.reloadMG();
        }
    }

    @Override
    public void leaveGame() {
        //to do nothing
    }

    @Override
    public int pushAudioPcm(ByteBuffer buffer, int length) {
        // Returns 0 once the buffer is handed over; -3 means no game is loaded, the same code used
        // by postOperateToGame.
        if (mFstApp != null) {
            mFstApp.pushAudio(buffer, length);
            return GameResultCode.ERR_OK;
        }
        return GameResultCode.ERR_NOT_READY;
    }

    @Override
    public void destory() {
        // Uninit runs asynchronously, and its result is only logged; the teardown below does not
        // wait for it.
        SudMGP.uninitSDK(new ISudListenerUninitSDK() {
            @Override
            public void onSuccess() {
                GameEngine.log("GameProviderSud#destory suc");
            }

            @Override
            public void onFailure(int code, String msg) {
                GameEngine.log("GameProviderSud#destory fail " + code + " " + msg);
            }
        });

        // The handle is destroyed through its own method first and then through SudMGP.destroyMG,
        // before the reference is dropped.
        if (mFstApp != null) {
            mFstApp.destroyMG();
        }
        SudMGP.destroyMG(mFstApp);

        // From here on pushAudioPcm returns -3, getGameView returns null, updateGame does nothing,
        // and GAME_STATE commands return -3.
        mFstApp = null;

        if (mNotifyStateProcess != null) {
            mNotifyStateProcess.setFstApp(null);
        }

        mNotifyStateProcess = null;

        mGameStateHandler = null;
        mPlayerStateHandler = null;

        // The credentials are cleared but mSudConfig, mGameCode and the view rectangle are not, so
        // loadGame without a new init would run with empty credentials.
        mGameAppId = "";
        mGameAppKey = "";
    }

    @Override
    public View getGameView() {
        // Null both before loading succeeds and after destory.
        if (mFstApp != null) {
            return mFstApp.getGameView();
        }
        return null;
    }

    @Override
    public int setOption(int operationId, String option, String args) {
        // The option must be non-null, since equals is called on it. Only "GAME_STATE" goes to the
        // game; every other option is treated as a server request.
        if (option.equals("GAME_STATE")) {
            return postOperateToGame(operationId, option, args);
        } else {
            return postOperateToServer(operationId, option, args);
        }
    }

    @Override
    public int getOption(int operationId, String option, String args) {
        // Reads always take the server path, so getOption with "GAME_STATE" returns -4.
        return postOperateToServer(operationId, option, args);
    }

    /**
     * Return codes: -3 when no game is loaded or anything throws, -2 when "state" or "data" is
     * missing, and otherwise the result of the update or the processor. For example {"state":"x"}
     * with no data returns -2.
     */
    private int postOperateToGame(int operationId, String option, String args) {
        if (mFstApp != null) {
            try {
                JSONObject jsonobject = new JSONObject(args);
                if (!jsonobject.has("state")) {
                    return GameResultCode.ERR_INVALID_ARGUMENT;
                }

                if (!jsonobject.has("data")) {
                    return GameResultCode.ERR_INVALID_ARGUMENT;
                }

                String state = jsonobject.getString("state");
                // Only the self-update-code state is handled here; any other state passes the
                // whole args string, not just "data", to the processor.
                if (state.equals("app_common_self_updatecode")) {
                    // If "data" is not an object this throws, and the catch above turns that into
                    // -3.
                    JSONObject data = jsonobject.getJSONObject("data");
                    return updateCodeOp(data);
                } else {
                    return mNotifyStateProcess.processStateChangeCmd(args);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return GameResultCode.ERR_NOT_READY;
            }
        } else {
            return GameResultCode.ERR_NOT_READY;
        }
    }

    /**
     * Returns 0 for a non-empty "game_code", -8 for an empty one, and -2 when the key is missing.
     * The handle is only reported to when it exists.
     */
    private int updateCodeOp(JSONObject data) throws Exception {
        if (data.has("game_code")) {
            String gamecode = data.getString("game_code");
            if (!gamecode.equals("")) {
                if (mCodeSudHandle != null) {
                    //成功回调
                    GameSudFSMStateHandleUtils.handleSuccess(mCodeSudHandle, gamecode);
                    // The new code reaches the game only when a pending handle exists; with no
                    // handle the method still returns 0 but sends nothing.
                    mFstApp.updateCode(gamecode, null);
                }
                return GameResultCode.ERR_OK;
            } else {
                return GameResultCode.ERR_INVALID_STATE;
            }

        } else {
            if (mCodeSudHandle != null) {
                //失败的回调。这里失败的code 没办法赋值
                GameSudFSMStateHandleUtils.handleFailed(mCodeSudHandle, "");
            }
            return GameResultCode.ERR_INVALID_ARGUMENT;
        }
    }

    private int postOperateToServer(int operationId, String option, String args) {
        // GET_GAME_LIST is the only supported server request, and its result code comes from the
        // repo; any other option returns -4.
        if (option.equals("GET_GAME_LIST")) {
            return mRepo.getGameList(operationId, args);
        }
        return GameResultCode.ERR_NOT_SUPPORTED;
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void log(int level, String s, String s1) {
        // SDK log lines are forwarded with their level and both message parts.
        GameEngine.log("[sud log callback] " + level + " s: " + s + " s1: " + s1 + " ");
    }

    @Override
    public void log(int level, String s, String s1, Throwable throwable) {
        GameEngine.log("[sud log callback throwable] " + level + " s: " + s + " s1: " + s1 + " throwable: " + throwable.getMessage());
    }

    @Override
    public void onGameLog(String s) {
        GameEngine.log("[sudgame]  " + s);
    }

    @Override
    public void onGameLoadingProgress(int sdk_progress, int sdk_totalLength, int sdk_loadedLength) {
        // Each progress report becomes a GAME_STATE loading message carrying the three numbers as
        // given.
        String datajson = GameSudMsgPack.makeGameCommonLoading(sdk_progress, sdk_totalLength, sdk_loadedLength);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
    }

    @Override
    public void onGameStarted() {
        //通知 用户 common_start
        String datajson = GameSudMsgPack.makeGameCommonStart();
        // Game start and destroy are passed to the app as GAME_STATE messages, without any change
        // to this object's state.
        GameEngine.safeOnMessage("GAME_STATE", datajson);
    }

    @Override
    public void onGameDestroyed() {
        //通知 用户 common_destory
        String datajson = GameSudMsgPack.makeGameCommonDestory();
        GameEngine.safeOnMessage("GAME_STATE", datajson);
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle stateHandle, String code) {
        // The expired code is always sent to the app, but the SDK's handle is answered only while
        // a game is loaded.
        String datajson = GameSudMsgPack.makeGameExpiredCode(code);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        // Kept as the pending handle that app_common_self_updatecode answers with the new code.
        mCodeSudHandle = stateHandle;

        if (mFstApp != null) {
            //成功回调
            GameSudFSMStateHandleUtils.handleSuccess(stateHandle, "");
        }
    }


    //通知用户
    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle stateHandle, String param) {
        if (mFstApp != null) {
            mFstApp.getGameView();

            // The view model built in init is serialised once, and that same JSON goes to the app
            // and back to the SDK as the success payload. With no loaded game, neither happens.
            String datajson = GsonUtils.toJson(mGameViewModel);
            //通知用户
            String msg = GameSudMsgPack.makeGameViewInfo(datajson);
            GameEngine.safeOnMessage("GAME_STATE", msg);

            //成功回调
            GameSudFSMStateHandleUtils.handleSuccess(stateHandle, datajson);
        }
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle stateHandle, String args) {
        // The config JSON is logged before it is sent, so the log shows exactly what the game
        // receives.
        GameEngine.log("[gameprovider_sud] onGetGameCfg configstr:   " + GsonUtils.toJson(mSudConfig));

        processGetGameCfg(stateHandle, args);
    }

    private void processGetGameCfg(ISudFSMStateHandle stateHandle, String args) {
        // Before init the config is null and the handle gets no answer at all.
        if (this.mSudConfig != null) {
            stateHandle.success(GsonUtils.toJson(mSudConfig));
        }
    }

    /*
     * 游戏状态通知
     */
    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        GameEngine.log("[gameprovider_sud] onGameStateChange " + state + " datajson  " + dataJson);

        // Forwarded only while the handler exists, meaning between init and destory.
        if (mGameStateHandler != null) {
            mGameStateHandler.onGameStateChange(handle, state, dataJson);
        }
    }

    /*
     * 用户状态通知
     */
    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson) {
        GameEngine.log("[gameprovider_sud] onPlayerStateChange  " + state + " datajson  " + dataJson);

        if (mPlayerStateHandler != null) {
            // The handler takes state before userId, which is the reverse of this callback's own
            // parameter order.
            mPlayerStateHandler.onPlayerStateChange(handle, state, userId, dataJson);
        }
    }
}
