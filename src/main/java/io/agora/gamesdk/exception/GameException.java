/*
 * Wraps an error in a checked exception that carries a DummyResponse, which pairs a state string
 * with a DummyData holding a code and a message. getResponse hands that response back to whoever
 * catches the exception.
 */
package io.agora.gamesdk.exception;

import androidx.annotation.RestrictTo;

/**
 * 自定义的异常类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameException extends Exception {
    private final DummyResponse response;

    public GameException(DummyResponse response) {
        this.response = response;
    }

    public GameException(String msg) {
        // A bare message gets the state "game_platform_error" and code 60400, so exceptions built
        // from a string all share one state and code and differ only in msg.
        this.response = new DummyResponse("game_platform_error", 60400, msg);
    }

    public DummyResponse getResponse() {
        return response;
    }

    public static class DummyResponse {
        private final String state;
        private final DummyData data;

        public DummyResponse(String state, DummyData data) {
            this.state = state;
            this.data = data;
        }

        public DummyResponse(int code, String msg) {
            // Delegates with the same default state that the message-only GameException
            // constructor uses, and leaves the code to the caller.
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
