/*
 * Builds the OkHttp and Retrofit stack for the game service. An application interceptor stamps
 * each request with uid and token headers from the current GameContext, a network-level logger
 * writes full bodies to GameEngine.log, and Retrofit decodes JSON with Gson. The base address is
 * picked by GameEngine.gameEnv() when the client is built and can be picked again with updateEnv.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;

import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class GameHttpClient {

    /**
     * Indexed by GameEngine.gameEnv(), so that value must be 0 or 1; anything else throws
     * ArrayIndexOutOfBoundsException. The system properties gamesdk.baseUrl and
     * gamesdk.testBaseUrl replace the two addresses; they are read once, when this class loads.
     */
    private static final String[] BASE_URL = {
            System.getProperty("gamesdk.baseUrl", "https://api.agora.io/"),
            System.getProperty("gamesdk.testBaseUrl", "https://api-test.agora.io/")};

    static OkHttpClient initOkHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(s -> GameEngine.log(Level.CONFIG, s));
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        // keep the token out of the logs
        httpLoggingInterceptor.redactHeader("x-agora-token");
        // The logger is a network interceptor, so it runs after the header interceptor and sees
        // the added token, which redactHeader masks in the output.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    GameContext gameContext = GameEngine.safeGetGameContext();
                    // Without a context the request goes out with no identity headers.
                    if (gameContext == null) {
                        return chain.proceed(chain.request());
                    }
                    String rtmUid = gameContext.getUId();
                    String rtmToken = gameContext.getRtmToken();
                    Request request = chain.request().newBuilder()
                            .addHeader("x-agora-uid", rtmUid)
                            .addHeader("x-agora-token", rtmToken)
                            .build();
                    return chain.proceed(request);
                })
                .addNetworkInterceptor(httpLoggingInterceptor)
                .build();
    }

    static Retrofit init(OkHttpClient okHttpClient) {
        // LONG_OR_DOUBLE decodes integral numbers in untyped maps as Long, e.g. 3 rather than 3.0,
        // like GameRepo.globalGson.
        Gson gson = new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BASE_URL[GameEngine.gameEnv()]).build();
    }

    private Retrofit retrofit;

    GameHttpClient() {
        retrofit = init(initOkHttpClient());
    }

    public void updateEnv() {
        // Only the base address changes; API proxies already created keep the old Retrofit, so
        // callers must call getAPI again.
        retrofit = retrofit.newBuilder().baseUrl(BASE_URL[GameEngine.gameEnv()]).build();
    }

    @NonNull
    public <T> T getAPI(@NonNull Class<T> apiClass) {
        return retrofit.create(apiClass);
    }

}
