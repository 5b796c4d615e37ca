/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): a loaded game as the app
 * drives it. The listener arguments are left null by every caller here.
 */
package tech.sud.mgp.core;

import android.view.View;

import java.nio.ByteBuffer;

public interface ISudFSTAPP {
    View getGameView();

    void notifyStateChange(String state, String dataJson, Object listener);

    void updateCode(String code, Object listener);

    void pushAudio(ByteBuffer buffer, int length);

    void reloadMG();

    void destroyMG();
}
