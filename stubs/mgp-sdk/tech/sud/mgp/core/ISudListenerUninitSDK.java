/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): the result of uninitSDK.
 */
package tech.sud.mgp.core;

public interface ISudListenerUninitSDK {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
