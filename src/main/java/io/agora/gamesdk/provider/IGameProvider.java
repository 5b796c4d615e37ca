/*
 * Defines the contract a game provider implements. init receives a Context, GameRepo and
 * GameOptions, and loadGame receives a viewgenerate flag with an Activity, WebView and ViewGroup.
 * The remaining calls update, leave or destroy the game or expose its View, and setOption and
 * getOption take an operation id, key and value and return an int status.
 */
package io.agora.gamesdk.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.datasource.GameRepo;

import java.nio.ByteBuffer;

/**
 * 游戏代码提供接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IGameProvider {
    //获取版本
    String getVersion();

    //初始化
    void init(Context context, GameRepo repo, GameOptions options);

    //加载游戏
    void loadGame(boolean viewgenerate, Activity activity, WebView webView,  ViewGroup view);

    //更新游戏
    void updateGame();

    //离开游戏
    void leaveGame();

    //获取游戏视图
    View getGameView();

    /**
     * 设置选项
     */
    int setOption(int operationId, String key, String value);

    /**
     * 获取选项
     */
    int getOption(int operationId, String key, String value);

    /**
     * Takes PCM audio as a buffer plus an explicit length and returns an int result.
     */
    int pushAudioPcm(ByteBuffer buffer, int length);

    void destory();
}
