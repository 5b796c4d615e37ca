/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): the callbacks a loaded
 * game makes to the app.
 */
package tech.sud.mgp.core;

public interface ISudFSMMG {
    void onGameLog(String message);

    void onGameLoadingProgress(int progress, int totalLength, int loadedLength);

    void onGameStarted();

    void onGameDestroyed();

    void onExpireCode(ISudFSMStateHandle handle, String dataJson);

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);
}
