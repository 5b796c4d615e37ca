/*
 * Routes player-state messages from the Sud game to the engine. Each message type string picks a
 * handler. The handler packs the user id and raw message data into one payload through the
 * matching GameSudMsgPack builder, sends it to GameEngine.safeOnMessage under the GAME_STATE tag,
 * and then completes the ISudFSMStateHandle as a success. A type with no case is completed without
 * being forwarded. The class keeps no state besides one constant, so calls share nothing and can
 * come in any order.
 */
package io.agora.gamesdk.provider.sud.handler;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.provider.sud.GameSudMsgPack;
import io.agora.gamesdk.provider.sud.utils.GameSudFSMStateHandleUtils;

import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * Has no fields besides a constant, so a single instance can serve every message.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GamePlayerStateSudHandler {

    /**
     * Every payload this class sends uses this same tag. The engine side can therefore tell
     * player-state messages apart only by the content that GameSudMsgPack builds.
     */
    private static final String GAME_STATE = "GAME_STATE";

    /**
     * Entry point for a player-state message. msgType picks the branch, and userId and msgData
     * pass through unchanged to the chosen builder. Every branch, including the fallback, ends by
     * completing the handle.
     */
    public void onPlayerStateChange(ISudFSMStateHandle handle, String msgType, String userId, String msgData) {
        // A Java switch on a String throws NullPointerException when msgType is null. In that case
        // no branch runs and the handle is never completed. Matching is exact and case-sensitive.
        switch (msgType) {
            case "mg_common_player_in":
                onPlayerMGCommonPlayerIn(handle, userId, msgData);
                break;
            case "mg_common_player_ready":
                onPlayerMGCommonPlayerReady(handle, userId, msgData);
                break;
            case "mg_common_player_captain":
                onPlayerMGCommonPlayerCaptain(handle, userId, msgData);
                break;

            case "mg_common_player_playing":
                onPlayerMGCommonPlayerPlaying(handle, userId, msgData);
                break;
            case "mg_common_player_online":
                onPlayerMGCommonPlayerOnline(handle, userId, msgData);
                break;
            case "mg_common_player_change_seat":
                onPlayerMGCommonPlayerChangeSeat(handle, userId, msgData);
                break;
            case "mg_common_self_click_game_player_icon":
                onPlayerMGCommonSelfClickGamePlayerIcon(handle, userId, msgData);
                break;
            case "mg_common_self_die_status":
                onPlayerMGCommonSelfDieStatus(handle, userId, msgData);
                break;
            case "mg_common_self_turn_status":
                onPlayerMGCommonSelfTurnStatus(handle, userId, msgData);
                break;
            case "mg_common_self_select_status":
                onPlayerMGCommonSelfSelectStatus(handle, userId, msgData);
                break;
            case "mg_common_game_countdown_time":
                onPlayerMGCommonGameCountdownTime(handle, userId, msgData);
                break;

            //--------------------------------------------------------你画我猜游戏--------------------------------------------------------
            case "mg_dg_selecting":
                // The mg_dg_ cases cover the draw-and-guess game's selecting, painting, wrong
                // answer, total score and score events. They follow the same build, send and
                // acknowledge pattern as the common cases.
                onPlayerMGDGSelecting(handle, userId, msgData);
                break;
            case "mg_dg_painting":
                onPlayerMGDGPainting(handle, userId, msgData);
                break;
            case "mg_dg_erroranswer":
                onPlayerMGDGErroranswer(handle, userId, msgData);
                break;
            case "mg_dg_totalscore":
                onPlayerMGDGTotalscore(handle, userId, msgData);
                break;
            case "mg_dg_score":
                onPlayerMGDGScore(handle, userId, msgData);
                break;
            default:
                // An unknown or newly added message type is still acknowledged as a success, so
                // the game does not wait on it. Nothing is forwarded to the engine for it. A new
                // type therefore needs its own case before the engine will see it.
                GameSudFSMStateHandleUtils.handleSuccess(handle);
        }
    }

    /**
     * The send to the engine comes before the handle is completed. If the builder or safeOnMessage
     * throws, handleSuccess is skipped and the handle stays open. Every handler below has this
     * same order.
     */
    private void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerIn(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonPlayerReady(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerReady(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonPlayerCaptain(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerCaptain(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonPlayerPlaying(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerPlaying(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonPlayerOnline(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerOnline(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonPlayerChangeSeat(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerChangeSeat(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerIcon(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonSelfDieStatus(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerDieStatus(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonSelfTurnStatus(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerTurnStatus(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonSelfSelectStatus(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerSelectStatus(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGCommonGameCountdownTime(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerCountdownTime(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * The raw msgjson goes to the builder as given, with no parsing here. Any check of its shape
     * happens in GameSudMsgPack or beyond.
     */
    private void onPlayerMGDGSelecting(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerSelecting(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGDGPainting(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerPainting(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGDGErroranswer(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerErrorAnswer(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    private void onPlayerMGDGTotalscore(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerTotalScore(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * Last of the draw-and-guess handlers. It uses the same GAME_STATE tag as the common ones.
     */
    private void onPlayerMGDGScore(ISudFSMStateHandle handle, String userId, String msgjson) {
        String datajson = GameSudMsgPack.makePlayerStatePlayerScore(userId, msgjson);
        GameEngine.safeOnMessage(GAME_STATE, datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }
}
