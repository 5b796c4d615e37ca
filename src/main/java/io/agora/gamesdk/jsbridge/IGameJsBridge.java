/*
 * Declares the single callback through which a keyed JSON string message arrives.
 */
package io.agora.gamesdk.jsbridge;

import androidx.annotation.NonNull;

public interface IGameJsBridge {
    void onMessage(@NonNull String key, @NonNull String jsonObject);
}
