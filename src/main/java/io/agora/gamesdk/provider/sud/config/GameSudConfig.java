/*
 * The game config the mini-game asks for in onGetGameCfg, sent as Gson JSON. GameProviderSud.init
 * fills it from the load options; what they leave out keeps its default: nothing hidden or custom,
 * game mode 1, sound volume 100, the other numbers 0.
 */
package io.agora.gamesdk.provider.sud.config;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudConfig {
    public int gameMode = 1;
    public int gameCPU = 0;
    public int gameSoundControl = 0;
    public int gameSoundVolume = 100;
    public GameUi ui = new GameUi();

    public static class GameUi {
        public Hide gameSettle = new Hide();
        public Hide ping = new Hide();
        public Hide level = new Hide();
        public Hide version = new Hide();
        public Hide lobby_setting_btn = new Hide();
        public Hide lobby_help_btn = new Hide();
        public HideCustom lobby_players = new HideCustom();
        public Hide lobby_player_captain_icon = new Hide();
        public Hide lobby_player_kickout_icon = new Hide();
        public Hide lobby_rule = new Hide();
        public HideCustom join_btn = new HideCustom();
        public HideCustom cancel_join_btn = new HideCustom();
        public HideCustom ready_btn = new HideCustom();
        public HideCustom cancel_ready_btn = new HideCustom();
        public HideCustom start_btn = new HideCustom();
        public HideCustom share_btn = new HideCustom();
        public Hide game_setting_btn = new Hide();
        public Hide game_help_btn = new Hide();
        public Custom game_settle_close_btn = new Custom();
        public Custom game_settle_again_btn = new Custom();
        public Hide game_bg = new Hide();
        public Custom block_change_seat = new Custom();
    }

    // An element the app can only hide.
    public static class Hide {
        public boolean hide = false;
    }

    // An element whose clicks the app can handle itself.
    public static class Custom {
        public boolean custom = false;
    }

    public static class HideCustom {
        public boolean hide = false;
        public boolean custom = false;
    }
}
