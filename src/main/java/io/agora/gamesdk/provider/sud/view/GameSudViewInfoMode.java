/*
 * The answer to the mini-game's view-info request: a result code and message, the view size and
 * the game rectangle's margins. GameProviderSud fills it from the load options and sends it as
 * JSON, so the field names are the ones the game reads.
 */
package io.agora.gamesdk.provider.sud.view;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudViewInfoMode {
    public int ret_code;
    public String ret_msg;
    public ViewSize view_size = new ViewSize();
    public ViewGameRect view_game_rect = new ViewGameRect();

    public static class ViewSize {
        public int width;
        public int height;
    }

    public static class ViewGameRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
