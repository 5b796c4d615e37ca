/*
 * Serialises the mini-game provider's config, view-info and response objects to JSON with one
 * shared Gson instance.
 */
package io.agora.gamesdk.provider.sud.utils;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
