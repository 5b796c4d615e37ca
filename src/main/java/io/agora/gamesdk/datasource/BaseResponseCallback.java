/*
 * Adapts a Retrofit callback for GameResponse envelopes to an IGameCallback. Only the data of a
 * code-0 envelope reaches onSuccess. HTTP errors, non-zero codes, missing bodies or data, and
 * transport failures all reach onFailure as a GameException.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import io.agora.gamesdk.exception.GameException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BaseResponseCallback<T> implements Callback<GameResponse<T>> {

    @NonNull
    private final IGameCallback<T> desiredCallback;

    public BaseResponseCallback(@NonNull IGameCallback<T> desiredCallback) {
        this.desiredCallback = desiredCallback;
    }

    @Override
    public void onResponse(@NonNull Call<GameResponse<T>> call,
                           @NonNull Response<GameResponse<T>> response) {
        if (response.isSuccessful()) {
            GameResponse<T> resp = response.body();
            if (resp != null) {
                // These defaults carry into the catch below if getCode or getMsg throws, so that
                // failure reports 60400 with an empty message.
                int code = 60400;
                String msg = "";
                try {
                    code = resp.getCode();
                    msg = resp.getMsg();
                    if (code == 0) {
                        // A code of 0 with null data still counts as a failure, carrying the
                        // server message as a plain GameException.
                        if (resp.getData() != null) {
                            desiredCallback.onSuccess(resp.getData());
                        } else {
                            desiredCallback.onFailure(new GameException(msg));
                        }
                    } else {
                        desiredCallback.onFailure(new GameException(new GameException.DummyResponse(code, msg)));
                    }
                } catch (Exception e) {
                    desiredCallback.onFailure(new GameException(new GameException.DummyResponse(code, msg)));
                }
            } else {
                desiredCallback.onFailure(new GameException("Data empty"));
            }
        } else {
            // http error
            String errorResp = "";
            // Reading the error body can throw; the HTTP status, e.g. 500, is still reported, then
            // with an empty message.
            if (response.errorBody() != null) {
                try {
                    errorResp = response.errorBody().string();
                } catch (Exception e) {
                    errorResp = "";
                }
            }
            GameException.DummyResponse dummyResponse = new GameException.DummyResponse(response.code(), errorResp);
            desiredCallback.onFailure(new GameException(dummyResponse));
        }
    }

    @Override
    public void onFailure(@NonNull Call<GameResponse<T>> call, @NonNull Throwable t) {
        // Used when no response arrived at all, tagged with a fixed name, 60408 and the
        // throwable's message.
        desiredCallback.onFailure(new GameException(new GameException.DummyResponse("game_network_error", 60408, t.getMessage())));
    }

}
