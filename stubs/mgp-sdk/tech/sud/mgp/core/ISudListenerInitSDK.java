/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): the result of initSDK.
 */
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
