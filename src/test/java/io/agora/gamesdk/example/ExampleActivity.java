/*
 * An example Activity such as an app would write: it puts a FrameLayout on screen, starts the
 * engine with a GameContext whose event handler prints every callback, and loads a web game of
 * the default type into the FrameLayout. App id, user id and token come from the intent extras
 * app_id, user_id and token, or plain constants.
 */
package io.agora.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.agora.gamesdk.GameContext;
import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.IGameEngineEventHandler;
import io.agora.gamesdk.LogConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExampleActivity extends Activity {
    FrameLayout gameContainer;
    /** The option results received so far, for the runner to wait on. */
    final List<String> results = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameContainer = new FrameLayout(this);
        setContentView(gameContainer);

        String userId = extra("user_id", "user1");
        GameContext context = new GameContext(this, extra("app_id", "exampleApp"), userId, extra("token", "token1"),
                new LogConfig(new File(getFilesDir(), "gamesdk-log").getAbsolutePath()),
                new IGameEngineEventHandler() {
                    @Override
                    public void onSetOptionResult(int id, String option, boolean success, String message) {
                        System.out.println("onSetOptionResult " + id + " " + option + " " + success + " " + message);
                        results.add(option);
                    }

                    @Override
                    public void onGetOptionResult(int id, String option, boolean success, String message) {
                        System.out.println("onGetOptionResult " + id + " " + option + " " + success + " " + message);
                        results.add(option);
                    }

                    @Override
                    public void onMessage(String option, String data) {
                        System.out.println("onMessage " + option + " " + data);
                    }
                });
        System.out.println("GameEngine.init -> " + GameEngine.init(context) + ", version " + GameEngine.getVersion());
        GameOptions options = new GameOptions("1", "room1", userId, "1", "en", "{\"name\":\"Ann\"}");
        System.out.println("loadGame -> " + GameEngine.getInstance().loadGame(options, gameContainer));
    }

    private String extra(String name, String fallback) {
        String value = getIntent().getStringExtra(name);
        return value == null ? fallback : value;
    }
}
