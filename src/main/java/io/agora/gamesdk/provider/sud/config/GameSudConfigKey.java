/*
 * Defines the string keys that name each setting for a Sud game session. They cover the app id and
 * key, the size and margins of the game view, the game code, render mode, game mode and sound
 * settings, and the many show or hide switches for lobby, in-game and settle screen elements. Most
 * lobby buttons come as a pair: a show_ key that toggles the button, and a _custom key that
 * decides whether a click is handled by custom code. The class only holds names; the values they
 * label are read and applied by other code.
 */
package io.agora.gamesdk.provider.sud.config;

import androidx.annotation.RestrictTo;

/**
 * The LIBRARY scope of androidx RestrictTo marks these keys as internal to this library, so lint
 * flags any use from outside it. The fields are public static but not final, so assigning a new
 * value to one changes the key every later reader sees.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudConfigKey {
    // 游戏App Id
    public static String GAME_SUD_CONFIG_GAME_APP_ID = "game_appid";
    // 游戏App Key
    public static String GAME_SUD_CONFIG_GAME_APP_KEY = "game_appkey";
    // 游戏显示区域宽度
    public static String GAME_SUD_CONFIG_GAME_VIEW_WIDTH = "width";
    // 游戏显示区域高度
    public static String GAME_SUD_CONFIG_GAME_VIEW_HEIGHT = "height";
    // 游戏显示区域左边距
    public static String GAME_SUD_CONFIG_GAME_VIEW_LEFT = "left";
    // 游戏显示区域上边距
    public static String GAME_SUD_CONFIG_GAME_VIEW_TOP = "top";
    // 游戏显示区域右边距
    public static String GAME_SUD_CONFIG_GAME_VIEW_RIGHT = "right";
    // 游戏显示区域下边距
    public static String GAME_SUD_CONFIG_GAME_VIEW_BOTTOM = "bottom";
    // 游戏Code
    public static String GAME_SUD_CONFIG_GAME_CODE = "game_code";
    // 游戏渲染方式
    public static String GAME_SUD_CONFIG_GAME_CPU = "game_cpu";
    // 游戏模式
    public static String GAME_SUD_CONFIG_GAME_MODE = "game_mode";
    // 游戏内声音控制
    public static String GAME_SUD_CONFIG_GAME_CTRL_SOUND = "game_ctrl_sound";
    // 游戏音量
    public static String GAME_SUD_CONFIG_GAME_SOUND_VOL = "game_sound_volume";
    // 显示结算界面
    public static String GAME_SUD_CONFIG_GAME_SHOW_SETTLE = "show_settle";
    // 显示Ping值
    public static String GAME_SUD_CONFIG_GAME_SHOW_PING = "show_ping";
    // 显示游戏等级
    public static String GAME_SUD_CONFIG_GAME_SHOW_LEVEL = "show_level";
    // 显示游戏版本号
    public static String GAME_SUD_CONFIG_GAME_SHOW_VERSION = "show_version";
    // 游戏大厅显示设置按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_LOBBY_SET = "show_lobby_set";
    // 游戏大厅显示帮助按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_LOBBY_HELP = "show_lobby_help";
    // 游戏大厅显示玩家列表
    public static String GAME_SUD_CONFIG_GAME_SHOW_LOBBY_PLAYERS = "show_lobby_players";
    // 游戏大厅玩家列表是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_LOBBY_PLAYERS_CUSTOM = "lobby_players_custom";
    // 游戏大厅显示队长标识
    public static String GAME_SUD_CONFIG_GAME_SHOW_LOBBY_CAPTAIN = "show_lobby_captain";
    // 显示踢人按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_KICKOUT = "show_kickout";
    // 游戏大厅显示规则按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_LOBBY_RULE = "show_lobby_rule";
    // 游戏大厅显示加入按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_JOIN = "show_join";
    // 点击加入按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_JOIN_CUSTOM = "game_join_custom";
    // 游戏大厅显示退出按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_CANCEL_JOIN = "show_cancel_join";
    // 点击退出按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_CANCEL_JOIN_CUSTOM = "game_cancel_join_custom";
    // 游戏大厅显示准备按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_READY = "show_ready";
    // 点击准备按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_READY_CUSTOM = "game_ready_custom";
    // 游戏大厅显示取消准备按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_CANCEL_READY = "show_cancel_ready";
    // 点击取消准备按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_CANCEL_READY_CUSTOM = "game_cancel_ready_custom";
    // 游戏大厅显示开始按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_START = "show_start";
    // 点击开始按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_START_CUSTOM = "game_start_custom";
    // 游戏大厅显示分享按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_SHARE = "show_share";
    // 点击分享按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_SHARE_CUSTOM = "game_share_custom";
    // 游戏中显示设置按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_GAME_SET = "show_game_set";
    // 游戏中显示帮助按钮
    public static String GAME_SUD_CONFIG_GAME_SHOW_GAME_HELP = "show_game_help";
    // 结算界面点击关闭按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_GAME_SETTLE_CLOSE_CUSTOM = "game_settle_close_custom";
    // 结算界面点击再来一局按钮时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_GAME_SETTLE_AGAIN_CUSTOM = "game_settle_again_custom";
    // 游戏中显示背景
    public static String GAME_SUD_CONFIG_GAME_SHOW_GAME_BG = "show_game_bg";
    // 阻止更换座位时是否自定义处理
    public static String GAME_SUD_CONFIG_GAME_GAME_BLOCK_CHANGE_SEAT_CUSTOM = "game_block_change_seat_custom";
}
