/*
 * Declares the three Retrofit calls to the game service, each under a path prefix from GameRepo
 * and carrying a signature header. The prefix is declared encoded, so its slashes stay path
 * separators, while gameId, roomId and userId are ordinary path segments. Map entries become query
 * parameters, and the gift body is sent as JSON through the Gson converter.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface IGameAPI {

  /**
   * A GET request, so every args entry, including timestamp and expireTime, is sent in the query
   * string.
   */
  @NonNull
  @GET("{pathByEnv}/games")
  Call<GameResponse<Map<String, Object>>> getGameList(@Path(value = "pathByEnv",encoded = true) String pathByEnv, @Header("x-agora-game-signature") String sign, @QueryMap @NonNull Map<String, Object> params);

  /**
   * The join URL is requested with POST; GameScene reads the joinUrl entry from the success data.
   */
  @NonNull
  @POST("{pathByEnv}/games/{gameId}/rooms/{roomId}/users/{userId}/join")
  Call<GameResponse<Map<String, Object>>> getJoinUrl(@Header("x-agora-game-signature") String sign, @Path(value = "pathByEnv",encoded = true) @NonNull String pathByEnv, @Path("gameId") @NonNull String gameId, @Path("roomId") @NonNull String roomId, @Path("userId") @NonNull String userId, @QueryMap @NonNull Map<String, Object> params);

  @NonNull
  @POST("{pathByEnv}/games/{gameId}/rooms/{roomId}/users/{userId}/send/gift")
  Call<GameResponse<Map<String, Object>>> sendGift(@Path(value = "pathByEnv",encoded = true) @NonNull String pathByEnv, @Header("x-agora-game-signature") String sign, @Path("gameId") @NonNull String gameId, @Path("roomId") @NonNull String roomId, @Path("userId") @NonNull String userId, @QueryMap @NonNull Map<String, Object> params, @Body @NonNull Map<String,Object> body);

}
