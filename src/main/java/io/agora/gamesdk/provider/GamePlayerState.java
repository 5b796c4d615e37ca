package io.agora.gamesdk.provider;

import androidx.annotation.RestrictTo;

/**
 * 游戏通用玩家消息ID
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GamePlayerState {
    //玩家：进入游戏
    public static  String GAME_COMMON_PLAYER_IN = "game_common_player_in";

    //玩家：玩家准备游戏
    public static  String GAME_COMMON_PLAYER_READY = "game_common_player_ready";

    //玩家：游戏队长
    public static  String GAME_COMMON_PLAYER_CAPTAIN = "game_common_player_captain";

    //玩家：玩家游戏中
    public static  String GAME_COMMON_PLAYER_PLAYING = "game_common_player_playing";

    //玩家：玩家是否在线
    public static  String GAME_COMMON_PLAYER_ONLINE = "game_common_player_online";

    //玩家：玩家是否换座
    public static  String GAME_COMMON_PLAYER_CHANGE_SEAT = "game_common_player_change_seat";

    //玩家：玩家头像点击
    public static  String GAME_COMMON_PLAYER_ICON = "game_common_player_icon";

     //玩家：玩家死亡判定
    public static  String GAME_COMMON_PLAYER_DIE_STATUS = "game_common_player_die_status";

    //玩家：玩家登场状态
    public static  String GAME_COMMON_PLAYER_TURN_STATUS = "game_common_player_turn_status";

    //玩家：玩家选择阵营
    public static  String GAME_COMMON_PLAYER_SELECT_STATUS = "game_common_player_select_status";

    //玩家：倒计时阶段
    public static  String GAME_COMMON_PLAYER_COUNT_DOWN_TIME = "game_common_player_count_down_time";

    //玩家：选词阶段
    public static  String GAME_COMMON_PLAYER_SELECTING = "game_common_player_selecting";

    //玩家：作画阶段
    public static  String GAME_COMMON_PLAYER_PAINTING = "game_common_player_painting";

    //玩家：答错触发
    public static  String GAME_COMMON_PLAYER_ERROR_ANSWER = "game_common_player_error_answer";

    //玩家：游戏总分数
    public static  String GAME_COMMON_PLAYER_TOTAL_SCORE = "game_common_player_total_score";

    //玩家：每回合分数
    public static  String GAME_COMMON_PLAYER_SCORE = "game_common_player_score";

}
