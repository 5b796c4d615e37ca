/*
 * Runs ExampleActivity under Robolectric and plays one session against the game service at
 * gamesdk.baseUrl: waits for the join URL to load, asks for the game list, sends a gift and one
 * GAME_STATE command, leaves the game and destroys the engine, printing each return code (the
 * Activity prints each callback). Not a test: its name keeps it out of the suite; the README runs
 * it with -Dtest=ExampleSession.
 */
package io.agora.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import io.agora.gamesdk.GameEngine;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleSession {

    @Test
    public void playOneSession() throws InterruptedException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        GameEngine engine = GameEngine.getInstance();

        WebView webView = (WebView) activity.gameContainer.getChildAt(0);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        System.out.println("loaded " + shadowOf(webView).getLastLoadedUrl());

        System.out.println("getOption GET_GAME_LIST -> " + engine.getOption(1, "GET_GAME_LIST", "{\"page\":1,\"limit\":10}"));
        waitFor(() -> activity.results.size() >= 1);
        System.out.println("setOption SEND_GIFT -> " + engine.setOption(2, "SEND_GIFT", "{\"giftId\":\"rose\",\"count\":1}"));
        waitFor(() -> activity.results.size() >= 2);
        System.out.println("setOption GAME_STATE -> " + engine.setOption(3, "GAME_STATE",
                "{\"state\":\"app_common_self_in\",\"data\":{\"is_in\":true}}"));
        System.out.println("leaveGame -> " + engine.leaveGame());
        System.out.println("GameEngine.destroy -> " + GameEngine.destroy());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer from the game service within 10 s");
        }
    }
}
