/*
 * Plain result body serialized to JSON; ret_code 0 means success.
 */
package io.agora.gamesdk.provider.sud.utils;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudMGResponse {
    public final static int SUCCESS = 0;

    public int ret_code;
    public String ret_msg;
}
