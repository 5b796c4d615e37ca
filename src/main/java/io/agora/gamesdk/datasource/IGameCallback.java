/*
 * Receives the outcome of an asynchronous game-service request: data on success, or a
 * GameException.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.exception.GameException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IGameCallback<T> {
    void onSuccess(T data);
    void onFailure(GameException e);
}
