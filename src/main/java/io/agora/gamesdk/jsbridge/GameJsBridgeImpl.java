/*
 * Exposes onMessage to JavaScript in a WebView through @JavascriptInterface and passes each key
 * and JSON string straight to GameEngine.safeOnMessage.
 */
package io.agora.gamesdk.jsbridge;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import io.agora.gamesdk.GameEngine;

public class GameJsBridgeImpl implements IGameJsBridge {
    @Override
    @JavascriptInterface
    public void onMessage(@NonNull String key, @NonNull String jsonObject) {
        GameEngine.safeOnMessage(key, jsonObject);
    }
}
