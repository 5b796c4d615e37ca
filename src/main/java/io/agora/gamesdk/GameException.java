/*
 * An exception that carries a DummyResponse, which is a state string plus a code and message pair,
 * so a failure can be reported in the same shape as the game's state messages. The String
 * constructor wraps the message as game_platform_error with code 60400.
 */
package io.agora.gamesdk;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameException extends Exception {
    private final DummyResponse response;

    public GameException(DummyResponse response) {
        this.response = response;
    }

    public GameException(String msg) {
        response = new DummyResponse("game_platform_error", 60400, msg);
    }

    public DummyResponse getResponse() {
        return response;
    }

    /**
     * Immutable. data is never null when it is built through the code and message constructors.
     */
    public static class DummyResponse {
        private final String state;
        private final DummyData data;

        public DummyResponse(String state, DummyData data) {
            this.state = state;
            this.data = data;
        }

        /**
         * Uses the same state as GameException's String constructor, but with a code chosen by the
         * caller.
         */
        public DummyResponse(int code, String msg) {
            this("game_platform_error", code, msg);
        }

        public DummyResponse(String state, int code, String msg) {
            this.state = state;
            this.data = new DummyData(code, msg);
        }

        public String getState() {
            return state;
        }

        public DummyData getData() {
            return data;
        }
    }

    static class DummyData {
        private final int code;
        private final String msg;

        public DummyData(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
