/*
 * Builds signed requests to the game service and queues them asynchronously through Retrofit. Each
 * public call stamps a millisecond timestamp and a 30-minute expiry, puts a fixed set of fields
 * into a map, and sends the SHA-256 of its dictionary-sorted plaintext as the signature. Game-list
 * and gift results go to GameEngine.safeHandleOption under an operation id, while join-URL results
 * go to the caller's callback. The methods return 0 once the call is queued and -2 if building it
 * threw; updateEnv swaps the base address and the API proxy together.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.exception.GameException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import retrofit2.Call;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameRepo {

    /**
     * Not final because updateEnv replaces it with a proxy bound to the rebuilt Retrofit.
     */
    @NonNull
    private IGameAPI mApi;

    /**
     * Parses caller JSON and serialises results; LONG_OR_DOUBLE keeps an integral value such as a
     * page of 2 as Long 2 rather than Double 2.0.
     */
    public final Gson globalGson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final GameHttpClient gameClient;

    public GameRepo() {
        gameClient = new GameHttpClient();
        mApi = gameClient.getAPI(IGameAPI.class);
    }

    /**
     * Returns before any response arrives; the outcome reaches safeHandleOption later, with the
     * data map or the error response as JSON.
     */
    public int getGameList(int operationId, @NonNull String args) {
        int resultCode = GameResultCode.ERR_OK;
        try {
            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);

            // add timestamp and expireTime to options
            Map<String, Object> mapByArgs = globalGson.fromJson(args, new TypeToken<Map<String, Object>>(){}.getType());
            // A null parse result falls back to an empty map so the stamps below can still be
            // added.
            if (mapByArgs == null) mapByArgs = new HashMap<>();
            mapByArgs.put("timestamp", timestamp);
            mapByArgs.put("expireTime", expireTime);

            // make signature
            GameContext gameContext = GameEngine.safeGetGameContext();
            // Only timestamp, expireTime, appId and whichever of vendorId, page, limit, startTime
            // and language the caller supplied are signed; any other args keys are sent unsigned.
            Map<String, Object> mapNeedsToSign = new HashMap<>();
            mapNeedsToSign.put("timestamp", timestamp);
            mapNeedsToSign.put("expireTime", expireTime);
            // With no GameContext the appId is signed as an empty string and getPathByEnv also
            // returns an empty path.
            mapNeedsToSign.put("appId", gameContext == null ? "" : gameContext.getAppId());
            Object tempData = mapByArgs.get("vendorId");
            if (tempData != null) {
                mapNeedsToSign.put("vendorId", tempData);
            }
            tempData = mapByArgs.get("page");
            if (tempData != null) {
                mapNeedsToSign.put("page", tempData);
            }
            tempData = mapByArgs.get("limit");
            if (tempData != null) {
                mapNeedsToSign.put("limit", tempData);
            }
            tempData = mapByArgs.get("startTime");
            if (tempData != null) {
                mapNeedsToSign.put("startTime", tempData);
            }
            tempData = mapByArgs.get("language");
            if (tempData != null) {
                mapNeedsToSign.put("language", tempData);
            }

            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(mapNeedsToSign));
            Call<GameResponse<Map<String, Object>>> call =
                    mApi.getGameList(getPathByEnv(), sign, mapByArgs);
            call.enqueue(new BaseResponseCallback<>(new IGameCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    GameEngine.safeHandleOption(true, operationId, "GET_GAME_LIST",true, globalGson.toJson(data));
                }

                @Override
                public void onFailure(GameException e) {
                    GameEngine.safeHandleOption(true, operationId, "GET_GAME_LIST", false, globalGson.toJson(e.getResponse()));
                }
            }));
        } catch (Exception e) {
            // Any exception before enqueue, such as malformed args JSON, is logged and gives -2;
            // no callback fires in that case.
            GameEngine.log(Level.SEVERE,"getGameList error: " + e.getMessage());

            resultCode = GameResultCode.ERR_INVALID_ARGUMENT;
        }
        return resultCode;
    }

    /**
     * Works like getGameList but hands the parsed response straight to desiredCallback through
     * BaseResponseCallback.
     */
    public int getJoinUrl(@NonNull GameOptions config, @NonNull IGameCallback<Map<String, Object>> desiredCallback) {
        int resultCode = GameResultCode.ERR_OK;
        try {
            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);

            // add timestamp and expireTime to options
            Map<String, Object> options = globalGson.fromJson(config.filterOptions(), new TypeToken<Map<String, Object>>(){}.getType());
            if (options == null) options = new HashMap<>();

            // make signature
            Map<String, Object> needSignMap = new HashMap<>();
            needSignMap.put("timestamp", timestamp);
            needSignMap.put("expireTime", expireTime);
            GameContext gameContext = GameEngine.safeGetGameContext();
            needSignMap.put("appId", gameContext == null ? "" : gameContext.getAppId());
            needSignMap.put("gameId", config.getGameId());
            needSignMap.put("roomId", config.getRoomId());
            needSignMap.put("userId", config.getUserId());
            needSignMap.put("role", config.getRole());
            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(needSignMap));
            // language and install_id go into the options but not into the signature, whereas role
            // goes into both.
            options.put("timestamp", timestamp);
            options.put("expireTime", expireTime);
            options.put("role", config.getRole());
            options.put("language", config.getLanguage());
            options.put("install_id", gameContext == null ? "" : gameContext.getInstallId());

            Call<GameResponse<Map<String, Object>>> call =
                    mApi.getJoinUrl(sign, getPathByEnv(), config.getGameId(), config.getRoomId(), config.getUserId(), options);
            call.enqueue(new BaseResponseCallback<>(desiredCallback));
        } catch (Exception e) {
            GameEngine.log(Level.SEVERE,"getJoinUrl error:" + e.getMessage());
            resultCode = GameResultCode.ERR_INVALID_ARGUMENT;
        }

        return resultCode;
    }

    /**
     * Sends args as the request body and signs it indirectly: the MD5 of its Gson JSON is signed
     * under the key body, alongside the ids.
     */
    public int sendGift(@NonNull GameOptions config, int operationId, @NonNull String args) {
        int resultCode = GameResultCode.ERR_OK;
        try {
            Map<String, Object> mapFromArgs = globalGson.fromJson(args, new TypeToken<Map<String, Object>>(){}.getType());
            if (mapFromArgs == null) mapFromArgs = new HashMap<>();
            Map<String, Object> needSignMap = new HashMap<>();
            // paramsMap carries only the timestamp and expiry, kept apart from the body map.
            Map<String, Object> paramsMap = new HashMap<>();
            long timestamp = getTimestamp();
            long expireTime = getExpireTime(timestamp);

            GameContext gameContext = GameEngine.safeGetGameContext();
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("expireTime", expireTime);
            needSignMap.put("timestamp", timestamp);
            needSignMap.put("expireTime", expireTime);
            needSignMap.put("appId", gameContext == null ? "" : gameContext.getAppId());
            needSignMap.put("gameId", config.getGameId());
            needSignMap.put("roomId", config.getRoomId());
            needSignMap.put("userId", config.getUserId());

            needSignMap.put("body", GameRepoUtil.md5(globalGson.toJson(mapFromArgs)));
            String sign = GameRepoUtil.sha256(GameRepoUtil.getPlaintextByDictionarySort(needSignMap));

            Call<GameResponse<Map<String, Object>>> call =
                    mApi.sendGift(getPathByEnv(), sign, config.getGameId(), config.getRoomId(), config.getUserId(), paramsMap, mapFromArgs);

            call.enqueue(new BaseResponseCallback<>(new IGameCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // Success reports an empty result string; failure reports the error response
                    // as JSON.
                    GameEngine.safeHandleOption(false, operationId, "SEND_GIFT", true, "");
                }

                @Override
                public void onFailure(GameException e) {
                    GameEngine.safeHandleOption(false, operationId, "SEND_GIFT", false, globalGson.toJson(e.getResponse()));
                }
            }));
        } catch (Exception e) {
            GameEngine.log(Level.SEVERE,"getJoinUrl error:" + e.getMessage());
            resultCode = GameResultCode.ERR_INVALID_ARGUMENT;
        }
        return resultCode;
    }

    /**
     * The path embeds the appId, so it follows the current context.
     */
    private String getPathByEnv() {
        GameContext gameContext = GameEngine.safeGetGameContext();
        if (gameContext == null) return "";
        return "cn/v1.0/projects/" + gameContext.getAppId() + "/game-service";
    }

    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Example: a timestamp of 1,000,000 ms gives 1,000,000 + 1,800,000 = 2,800,000.
     */
    private long getExpireTime(long timestamp) {
        // 30 minutes in milliseconds
        return timestamp + 60 * 30 * 1000L;
    }

    /**
     * Order matters: the client must be rebuilt first, since getAPI creates the proxy from
     * whatever Retrofit it holds at that moment.
     */
    public void updateEnv() {
        gameClient.updateEnv();
        mApi = gameClient.getAPI(IGameAPI.class);
    }
}
