/*
 * Implements the ISudFSMMG callbacks that the Sud game core calls for game state, loading,
 * configuration, code expiry, player state and logging. Every body is empty or returns at once, so
 * nothing is stored or forwarded from here. Any handle or data passed in is left unused.
 */
package io.agora.gamesdk.provider.sud;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

// 游戏消息监听类
public class GameFSMMGImpl implements ISudFSMMG {
    @Override
    // 游戏状态变更通知
    public void onGameStateChange(ISudFSMStateHandle handle, String gameState, String data) {
    }

    @Override
    public void onGameLoadingProgress(int stage, int retCode, int progress) {
        // 游戏加载进度回调
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        // 获取游戏配置
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        // 获取游戏窗口信息
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String dataJson) {
        // 游戏code过期回调
    }

    @Override
    public void onGameStarted() {
        // 游戏开始回调
    }

    @Override
    public void onGameDestroyed() {
        // 游戏销毁回调
    }

    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String data) {

        // 玩家状态变化回调, 各状态暂不处理
        switch (state) {
            // Each listed player state falls through to default and returns, and so does any
            // unlisted state, so no state has its own effect. A null state would throw
            // NullPointerException, because a switch on a String calls hashCode on it.
            case "mg_common_player_in":
            case "mg_common_player_ready":
            case "mg_common_player_captain":
            case "mg_common_player_playing":
            case "mg_common_player_online":
            case "mg_common_player_change_seat":
            case "mg_common_self_click_game_player_icon":
            case "mg_common_self_die_status":
            case "mg_common_self_turn_status":
            case "mg_common_self_select_status":
            case "mg_common_game_countdown_time":
            case "mg_dg_selecting":
            case "mg_dg_painting":
            case "mg_dg_erroranswer":
            case "mg_dg_totalscore":
            case "mg_dg_score":
            default:
                return;
        }
    }

    //游戏日志回调
    @Override
    public void onGameLog(String s){

    }
}
