package io.agora.gamesdk.provider;

import androidx.annotation.RestrictTo;

/**
 * 游戏通用消息id
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameCommonState {

    //游戏通信握手包
    public static  String GAME_COMMON_STATE_COMMON_HELLO = "game_common_hello";

    //游戏通用：通用roomInfo信息
    public static  String GAME_COMMON_STATE_ROOM_INFO = "game_common_room_info";

    //游戏通用：通用游戏加载开始
    public static  String GAME_COMMON_STATTE_LOAD = "game_common_load";

    //游戏通用：通用游戏加载中
    public static  String GAME_COMMON_STATTE_GAME_LOADING = "game_common_loading";

    //游戏通用：通用游戏开始
    public static  String GAME_COMMON_STATTE_GAME_START = "game_common_start";

    //游戏通用：通用游戏销毁
    public static  String GAME_COMMON_STATTE_GAME_DESTORY = "game_common_destroy";

    //游戏通用：通用游戏过期
    public static  String GAME_COMMON_STATTE_GAME_EXPIRECODE = "game_common_expirecode";

    //游戏通用：获取游戏窗口信息
    public static  String GAME_COMMON_STATTE_GAME_VIEW_INFO = "game_common_view_info";

    //游戏通用：游戏公屏消息
    public static  String GAME_COMMON_STATTE_GAME_PUBLIC_MSG = "game_common_public_msg";

    //游戏通用：游戏关键字命中
    public static  String GAME_COMMON_STATTE_GAME_KEY_WORK_HIT = "game_common_keyword_hit";

    //游戏通用：通用游戏结算
    public static  String GAME_COMMON_STATTE_GAME_SETTLE = "game_common_game_settle";

    //游戏通用：加入游戏按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_JOIN_BTN_CLICK = "game_common_join_btn_click";

    //游戏通用：取消加入游戏按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_CANCEL_JOIN_BTN_CLICK = "game_common_cancel_join_btn_click";

    //游戏通用：准备游戏按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_READY_BTN_CLICK = "game_common_ready_btn_click";

    //游戏通用：取消准备按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_CANCEL_READY_BTN_CLICK = "game_common_cancel_ready_btn_click";

    //游戏通用：开始游戏按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_START_BTN_CLICK = "game_common_start_btn_click";

    //游戏通用：分享游戏按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_SHARE_BTN_CLICK = "game_common_share_btn_click";

    //游戏通用：通用游戏状态
    public static  String GAME_COMMON_STATTE_COMMON = "game_common_state";

    //游戏通用：结算界面关闭按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_SETTLE_CLOSE_BTN_CLICK = "game_common_settle_close_btn_click";

    //游戏通用：结算界面再来一局按钮点击通知
    public static  String GAME_COMMON_STATTE_GAME_SETTLE_AGAIN_BTN_CLICK = "game_common_settle_again_btn_click";

    //游戏通用: 设置声音列表
    public static  String GAME_COMMON_STATTE_GAME_COMMON_SOUND_LIST = "game_common_sound_list";

    //游戏通用: 自己出声
    public static  String GAME_COMMON_STATTE_GAME_SOUND = "game_common_game_sound";

    //游戏通用: 静音模式
    public static  String GAME_COMMON_STATTE_GAME_SOUND_STATE = "game_common_game_sound_state";

    //游戏通用: 背景音乐模式
    public static  String GAME_COMMON_STATTE_GAME_BG_MUSIC_STATE = "game_common_game_bg_music_state";

    //游戏通用: ASR文字识别
    public static  String GAME_COMMON_STATTE_GAME_ASR = "game_common_game_asr";

    //游戏通用: 自己开麦 闭麦
    public static  String GAME_COMMON_STATTE_GAME_SELF_MICPHONE = "game_common_self_microphone";

    //游戏通用: 自己开耳机 闭耳机
    public static  String GAME_COMMON_STATTE_GAME_SELF_HEADPHONE = "game_common_self_headphone";

    //游戏通用: 自己抢答
    public static  String GAME_COMMON_STATTE_GAME_SELF_XRESP = "game_common_self_xresp";

    //游戏通用: 添加AI玩家
    public static  String GAME_COMMON_STATTE_GAME_AI_PLAYERS = "game_common_ai_players";

    //disco 动作检测 开启
    public static  String GAME_COMMON_STATTE_GAME_DISCO_ACTION = "game_common_disco_action";

    //disco 动作检测 关闭
    public static  String GAME_COMMON_STATTE_GAME_DISCO_ACTION_END = "game_common_disco_action_end";

    //游戏通用：游戏网络状态变化
    public static  String GAME_COMMON_STATTE_GAME_NETWORK_STATE = "game_common_network_state";

    //游戏通用故障
    private static String GAME_COMMON_STATE_WAR_ERROR = "game_war_error";

    //游戏通用错误
    private static String GAME_COMMON_STATE_COMMON_ERROR = "game_common_error";
}
