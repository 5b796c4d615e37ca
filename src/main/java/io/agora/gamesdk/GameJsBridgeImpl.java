/*
 * Exposes onMessage to the page's JavaScript and hands every call to GameEngine.safeOnMessage,
 * which ignores it until the engine is initialised.
 */
package io.agora.gamesdk;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import io.agora.gamesdk.jsbridge.IGameJsBridge;

class GameJsBridgeImpl implements IGameJsBridge {

    @Override
    @JavascriptInterface
    public void onMessage(@NonNull String key, @NonNull String jsonObject) {
        //Called from JavaScript; forwards the message to the engine
        GameEngine.safeOnMessage(key, jsonObject);
    }
}
