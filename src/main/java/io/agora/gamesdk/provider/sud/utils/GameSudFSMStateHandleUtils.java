/*
 * Reports a state-machine step back to the game SDK handle as a JSON GameSudMGResponse, always
 * through the handle's success callback, so a failure shows only as ret_code -1 with the given
 * message.
 */
package io.agora.gamesdk.provider.sud.utils;

import androidx.annotation.RestrictTo;

import tech.sud.mgp.core.ISudFSMStateHandle;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameSudFSMStateHandleUtils {
    public static void handleSuccess(ISudFSMStateHandle sudFSMStateHandle) {
        GameSudMGResponse rsp = new GameSudMGResponse();
        rsp.ret_code = GameSudMGResponse.SUCCESS;
        rsp.ret_msg = "success";
        sudFSMStateHandle.success(GsonUtils.toJson(rsp));
    }

    /**
     * Passes caller-built JSON straight through without wrapping it.
     */
    public static void handleSuccess(ISudFSMStateHandle sudFSMStateHandle, String jsonmsg) {
        sudFSMStateHandle.success(jsonmsg);
    }

    public static void handleFailed(ISudFSMStateHandle sudFSMStateHandle, String msg) {
        GameSudMGResponse rsp = new GameSudMGResponse();
        rsp.ret_code = -1;
        rsp.ret_msg = msg;
        sudFSMStateHandle.success(GsonUtils.toJson(rsp));
    }
}
