/*
 * Routes game state notifications from the Sud game core to the host engine. onGameStateChange
 * matches the state name against a fixed list and calls one private handler per name. Each handler
 * passes the raw JSON through its own GameSudMsgPack builder, hands the result to
 * GameEngine.safeOnMessage under the single tag "GAME_STATE", and then reports success on the
 * ISudFSMStateHandle. The class has no fields, so calls share no state and may arrive in any
 * order. Unlisted state names are acknowledged without being forwarded.
 */
package io.agora.gamesdk.provider.sud.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.provider.sud.GameSudMsgPack;
import io.agora.gamesdk.provider.sud.utils.GameSudFSMStateHandleUtils;

import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * 处理游戏状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameStateSudHandler {

    /**
     * sud游戏状态切换监听
     */
    public void onGameStateChange(@NonNull ISudFSMStateHandle iSudFSMStateHandle,
                                  @NonNull String state,
                                  @Nullable String dataJson) {
        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "MG_COMMON_GAME_STATE" would fall to default. The state must be non-null, because
        // switching on a null String throws NullPointerException before any case is tried.
        switch (state) {
            // Every case passes dataJson through unchanged, including null. What a null payload
            // turns into is decided only by the matching GameSudMsgPack builder, not here.
            case "mg_common_public_message":
                onGameMGCommonPublicMessage(iSudFSMStateHandle, dataJson);
                break;
            // The keyword-hit state shares the "GAME_STATE" tag with every other case. The host
            // can tell them apart only through the string the builder produces.
            case "mg_common_key_word_to_hit":
                onGameMGCommonKeyWordToHit(iSudFSMStateHandle, dataJson);
                break;
            // Traced example: state "mg_common_game_settle" with payload P goes to
            // onGameMGCommonGameSettle, then makeGameStateSettle(P), then
            // safeOnMessage("GAME_STATE", packed result), and finally handleSuccess(handle).
            case "mg_common_game_settle":
                onGameMGCommonGameSettle(iSudFSMStateHandle, dataJson);
                break;
            // Join, cancel-join, ready, cancel-ready, start and share clicks each have their own
            // builder. A new button state needs both a case and a builder, or it drops to default.
            case "mg_common_self_click_join_btn":
                onGameMGCommonSelfClickJoinBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_cancel_join_btn":
                onGameMGCommonSelfClickCancelJoinBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_ready_btn":
                onGameMGCommonSelfClickReadyBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_cancel_ready_btn":
                onGameMGCommonSelfClickCancelReadyBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_start_btn":
                onGameMGCommonSelfClickStartBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_share_btn":
                onGameMGCommonSelfClickShareBtn(iSudFSMStateHandle, dataJson);
                break;
            // The general game-state notice goes through makeGameStateCommonState like any other
            // case. It gets no special ordering or priority relative to the click events.
            case "mg_common_game_state":
                onGameMGCommonGameState(iSudFSMStateHandle, dataJson);
                break;
            // The two settlement-screen buttons (close and play again) are separate states with
            // separate builders. Nothing here links them to the earlier mg_common_game_settle
            // notice.
            case "mg_common_self_click_game_settle_close_btn":
                onGameMGCommonSelfClickGameSettleCloseBtn(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_click_game_settle_again_btn":
                onGameMGCommonSelfClickGameSettleAgainBtn(iSudFSMStateHandle, dataJson);
                break;
            // The four audio states (sound list, play sound, background music state, sound state)
            // are only forwarded. This class plays, mutes or lists nothing itself.
            case "mg_common_game_sound_list"://游戏音效列表(供APP展示音效按钮)
                onGameMGCommonGameSoundList(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_game_sound"://播放游戏音效
                onGameMGCommonGameSound(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_game_bg_music_state"://改变游戏背景音乐状态
                onGameMGCommonGameBgMusicState(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_game_sound_state"://改变游戏音效状态
                onGameMGCommonGameSoundState(iSudFSMStateHandle, dataJson);
                break;
            // The speech-recognition state is forwarded like the rest. Any recognition work
            // happens wherever the "GAME_STATE" message is consumed.
            case "mg_common_game_asr"://游戏语音识别
                onGameMGCommonGameASR(iSudFSMStateHandle, dataJson);
                break;
            // The microphone and headphone states are relayed as messages only. This class does
            // not itself start or stop streaming or change ear-return.
            case "mg_common_self_microphone"://设置推流状态
                onGameMGCommonSelfMicrophone(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_self_headphone"://设置耳返状态
                onGameMGCommonSelfHeadphone(iSudFSMStateHandle, dataJson);
                break;
            // The extension-response state is packed by makeGameStateGameSelfXResp. Its payload is
            // not inspected here.
            case "mg_common_app_common_self_x_resp"://APP扩展Response
                onGameMGCommonAPPCommonSelfXResp(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_game_add_ai_players"://游戏创建AI玩家
                onGameMGCommonGameAddAIPlayers(iSudFSMStateHandle, dataJson);
                break;
            // Dance start and dance end arrive as two independent states. Nothing here pairs them
            // or tracks whether a start was followed by an end.
            case "mg_common_game_disco_action": //游戏开始跳舞
                onGameMGCommonGameDiscoAction(iSudFSMStateHandle, dataJson);
                break;
            case "mg_common_game_disco_action_end":  //游戏结束跳舞
                onGameMGCommonGameDiscoActionEnd(iSudFSMStateHandle, dataJson);
                break;
            // A state missing from the list above still gets handleSuccess, but nothing reaches
            // GameEngine. Leaving out a case therefore hides that event from the host without any
            // error.
            default:
                GameSudFSMStateHandleUtils.handleSuccess(iSudFSMStateHandle);
                break;
        }
    }

    /**
     * 公屏消息
     *
     * @param msgjson mg_common_public_message
     */
    private void onGameMGCommonPublicMessage(@NonNull ISudFSMStateHandle handle,
                                             @Nullable String msgjson) {
        // Converts the raw public-message JSON into the form the engine receives. A null msgjson
        // is passed on as is.
        String datajson = GameSudMsgPack.makeGameStatePublicMsg(msgjson);
        // Every handler uses the same "GAME_STATE" tag, so the message kind must be carried inside
        // datajson.
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        // The acknowledgement comes last. If the builder or safeOnMessage throws, this line is
        // never reached and the handle gets no success reply.
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 关键词命中
     *
     * @param msgjson mg_common_key_word_to_hit
     */
    private void onGameMGCommonKeyWordToHit(@NonNull ISudFSMStateHandle handle,
                                            @Nullable String msgjson) {
        // Keyword hits use makeGameStateKeyWordHit. Apart from the builder, the steps match the
        // public-message handler: pack, forward, acknowledge.
        String datajson = GameSudMsgPack.makeGameStateKeyWordHit(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 公屏消息:游戏结算
     *
     * @param msgjson mg_common_game_settle
     */
    private void onGameMGCommonGameSettle(@NonNull ISudFSMStateHandle handle,
                                          @Nullable String msgjson) {
        // The settlement payload is repacked by makeGameStateSettle before forwarding. This class
        // neither parses nor checks its contents.
        String datajson = GameSudMsgPack.makeGameStateSettle(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击加入按钮
     *
     * @param msgjson mg_common_self_click_join_btn
     */
    private void onGameMGCommonSelfClickJoinBtn(@NonNull ISudFSMStateHandle handle,
                                                @Nullable String msgjson) {
        // Join-button clicks are only reported onward. Any seat or player-list change has to come
        // from whatever handles the "GAME_STATE" message.
        String datajson = GameSudMsgPack.makeGameStateJoinBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击取消加入按钮
     *
     * @param msgjson mg_common_self_click_cancel_join_btn
     */
    private void onGameMGCommonSelfClickCancelJoinBtn(@NonNull ISudFSMStateHandle handle,
                                                      @Nullable String msgjson) {
        String datajson = GameSudMsgPack.makeGameStateCancelJoinBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击准备按钮
     *
     * @param msgjson mg_common_self_click_ready_btn
     */
    private void onGameMGCommonSelfClickReadyBtn(@NonNull ISudFSMStateHandle handle,
                                                 @Nullable String msgjson) {
        // The ready-click payload is packed and then forwarded. This class keeps no record of
        // whether the player is ready.
        String datajson = GameSudMsgPack.makeGameStateReadyBtnClick(msgjson);

        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击取消准备按钮
     *
     * @param msgjson mg_common_self_click_cancel_ready_btn
     */
    private void onGameMGCommonSelfClickCancelReadyBtn(@NonNull ISudFSMStateHandle handle,
                                                       @Nullable String msgjson) {
        // Cancel-ready has its own builder, separate from the ready builder. The pair is not
        // cross-checked here, so a cancel with no prior ready is still forwarded.
        String datajson = GameSudMsgPack.makeGameStateCancelReadyBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击开始按钮
     *
     * @param msgjson mg_common_self_click_start_btn
     */
    private void onGameMGCommonSelfClickStartBtn(@NonNull ISudFSMStateHandle handle,
                                                 @Nullable String msgjson) {
        // Start clicks are forwarded like the other buttons. This handler does not itself start a
        // game.
        String datajson = GameSudMsgPack.makeGameStateStartBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 分享按钮
     *
     * @param msgjson mg_common_self_click_share_btn
     */
    private void onGameMGCommonSelfClickShareBtn(@NonNull ISudFSMStateHandle handle,
                                                 @Nullable String msgjson) {
        // Share-button clicks go to makeGameStateShareBtnClick. No sharing is done in this class.
        String datajson = GameSudMsgPack.makeGameStateShareBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 公共游戏状态
     *
     * @param msgjson mg_common_game_state
     */
    private void onGameMGCommonGameState(@NonNull ISudFSMStateHandle handle,
                                         @Nullable String msgjson) {
        // The common game-state JSON is forwarded after packing. Nothing here compares it with an
        // earlier state.
        String datajson = GameSudMsgPack.makeGameStateCommonState(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击游戏结算关闭按钮
     *
     * @param msgjson mg_common_self_click_game_settle_close_btn
     */
    private void onGameMGCommonSelfClickGameSettleCloseBtn(@NonNull ISudFSMStateHandle handle,
                                                           @Nullable String msgjson) {
        // Settlement close clicks are forwarded in the same order as every handler: pack, then
        // forward, then acknowledge.
        String datajson = GameSudMsgPack.makeGameStateGameSettleCloseBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 自己:点击游戏结算再来一局按钮
     *
     * @param msgjson mg_common_self_click_game_settle_again_btn
     */
    private void onGameMGCommonSelfClickGameSettleAgainBtn(@NonNull ISudFSMStateHandle handle,
                                                           @Nullable String msgjson) {
        // Play-again clicks are forwarded only. Starting another round depends on the receiver of
        // this message.
        String datajson = GameSudMsgPack.makeGameStateGameSettleAgainBtnClick(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 游戏音效列表(供APP展示音效按钮)
     *
     * @param msgjson mg_common_game_sound_list
     */
    private void onGameMGCommonGameSoundList(@NonNull ISudFSMStateHandle handle,
                                             @Nullable String msgjson) {
        // The sound-list payload is packed by makeGameStateGameSoundList so the host can read the
        // list.
        String datajson = GameSudMsgPack.makeGameStateGameSoundList(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 播放游戏音效
     *
     * @param msgjson mg_common_game_sound
     */
    private void onGameMGCommonGameSound(@NonNull ISudFSMStateHandle handle,
                                         @Nullable String msgjson) {
        // Play-sound requests are packed and forwarded. The sound is not played here.
        String datajson = GameSudMsgPack.makeGameStateGameSound(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 改变游戏背景音乐状态
     *
     * @param msgjson mg_common_game_bg_music_state
     */
    private void onGameMGCommonGameBgMusicState(@NonNull ISudFSMStateHandle handle,
                                                @Nullable String msgjson) {
        // Background-music state changes go through makeGameStateGameBgMusic. Audio settings are
        // not changed here.
        String datajson = GameSudMsgPack.makeGameStateGameBgMusic(msgjson);

        GameEngine.safeOnMessage("GAME_STATE", datajson);

        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 改变游戏音效状态
     *
     * @param msgjson mg_common_game_sound_state
     */
    private void onGameMGCommonGameSoundState(@NonNull ISudFSMStateHandle handle,
                                              @Nullable String msgjson) {
        // Sound-effect state changes are packed by makeGameStateGameSoundState and then forwarded.
        String datajson = GameSudMsgPack.makeGameStateGameSoundState(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 游戏语音识别
     *
     * @param msgjson mg_common_game_asr
     */
    private void onGameMGCommonGameASR(@NonNull ISudFSMStateHandle handle,
                                       @Nullable String msgjson) {
        // Speech-recognition state is packed by makeGameStateGameASR. The recognition result, if
        // any, is not read here.
        String datajson = GameSudMsgPack.makeGameStateGameASR(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 设置推流状态
     *
     * @param msgjson mg_common_self_microphone
     */
    private void onGameMGCommonSelfMicrophone(@NonNull ISudFSMStateHandle handle,
                                              @Nullable String msgjson) {
        // Microphone state is packed by makeGameStateGameMicphone. The builder name is used
        // exactly as it stands.
        String datajson = GameSudMsgPack.makeGameStateGameMicphone(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 设置耳返状态
     *
     * @param msgjson mg_common_self_headphone
     */
    private void onGameMGCommonSelfHeadphone(@NonNull ISudFSMStateHandle handle,
                                             @Nullable String msgjson) {
        // Headphone state is packed by makeGameStateGameHeadphone and forwarded unchanged
        // otherwise.
        String datajson = GameSudMsgPack.makeGameStateGameHeadphone(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * APP扩展Response
     *
     * @param msgjson mg_common_app_common_self_x_resp
     */
    private void onGameMGCommonAPPCommonSelfXResp(@NonNull ISudFSMStateHandle handle,
                                                  @Nullable String msgjson) {
        // The extension response is relayed as packed by makeGameStateGameSelfXResp. The success
        // reply is sent whatever the response contains.
        String datajson = GameSudMsgPack.makeGameStateGameSelfXResp(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 游戏创建AI玩家
     *
     * @param msgjson mg_common_game_add_ai_players
     */
    private void onGameMGCommonGameAddAIPlayers(@NonNull ISudFSMStateHandle handle,
                                                @Nullable String msgjson) {
        // The AI-player request is forwarded. No players are created in this class.
        String datajson = GameSudMsgPack.makeGameStateGameAIPlayers(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 游戏开始跳舞
     *
     * @param msgjson mg_common_game_disco_action
     */

    private void onGameMGCommonGameDiscoAction(@NonNull ISudFSMStateHandle handle,
                                               @Nullable String msgjson) {
        // Dance-start data goes through makeGameStateGameDiscoAction. Each call is handled alone,
        // with no stored state.
        String datajson = GameSudMsgPack.makeGameStateGameDiscoAction(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * 游戏结束跳舞
     *
     * @param msgjson mg_common_game_disco_action_end
     */
    private void onGameMGCommonGameDiscoActionEnd(@NonNull ISudFSMStateHandle handle,
                                                  @Nullable String msgjson) {
        // Dance-end data goes through makeGameStateGameDiscoActionEnd and is acknowledged even if
        // no matching start was seen.
        String datajson = GameSudMsgPack.makeGameStateGameDiscoActionEnd(msgjson);
        GameEngine.safeOnMessage("GAME_STATE", datajson);
        GameSudFSMStateHandleUtils.handleSuccess(handle);
    }
}
