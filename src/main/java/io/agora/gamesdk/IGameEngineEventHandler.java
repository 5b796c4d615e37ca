/*
 * Callbacks the SDK uses to report set and get option results, each with an operation id and
 * success flag, and to push messages.
 */
package io.agora.gamesdk;

/**
 * Callback event interface
 */
public interface IGameEngineEventHandler {

    void onSetOptionResult(int id, String option, boolean success, String message);

    void onGetOptionResult(int id, String option, boolean success, String message);

    /**
     * Pushed message callback
     */
    void onMessage(String option, String data);
}
