/*
 * Wraps one game provider, created by name through the factory, behind a small facade. Each
 * constructor creates the provider, calls init, and then calls loadGame with one kind of host: a
 * ViewGroup, a WebView or an Activity. Later calls are passed straight to the provider. destroy
 * tears the provider down on the main thread and clears the reference, after which pushAudioPcm
 * returns -3.
 */
package io.agora.gamesdk.scene;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.provider.GameProviderFactory;
import io.agora.gamesdk.provider.IGameProvider;

import java.nio.ByteBuffer;
import java.util.logging.Level;

public class GameScene {
    private IGameProvider mGameProvider = null;
    private final @NonNull GameRepo mRepo;
    /**
     * Only this constructor passes true as loadGame's first argument, together with the container;
     * the provider gets no Activity here.
     */
    public GameScene(@NonNull GameOptions config, @NonNull GameRepo repo, @NonNull ViewGroup container, String providerName) {
        GameEngine.log("GameScene#constructor*ViewGroup "+providerName);
        mRepo = repo;
        mGameProvider = GameProviderFactory.createProvider(providerName);
        // init always runs before loadGame, so the repo and config reach the provider before any
        // game is loaded.
        mGameProvider.init(null, mRepo, config);
        mGameProvider.loadGame(true,null,null,container);

    }
    public GameScene(@NonNull GameOptions config, @NonNull GameRepo repo, @NonNull WebView webview, String providerName) {
        GameEngine.log("GameScene#constructor*WebView "+providerName);
        mRepo = repo;
        mGameProvider = GameProviderFactory.createProvider(providerName);
        mGameProvider.init(null, mRepo, config);
        // The WebView goes in loadGame's third slot, with false and no Activity or container.
        mGameProvider.loadGame(false,null,webview,null);
    }
    public GameScene(@NonNull GameOptions config, @NonNull GameRepo repo, @NonNull Activity activity, String providerName) {
        GameEngine.log("GameScene#constructor*activity"+providerName);
        mRepo = repo;
        mGameProvider = GameProviderFactory.createProvider(providerName);
        // Only this constructor passes a non-null Activity, both to init and to loadGame.
        mGameProvider.init(activity, mRepo, config);
        mGameProvider.loadGame(false,activity,null,null);
    }

    public String getVersion() {
        return mGameProvider.getVersion();
    }

    public void  updateGame(){
        mGameProvider.updateGame();
    }

    public int  setOption( int operationId,  String optionId,  String args){
        return  mGameProvider.setOption(operationId,optionId,args);
    }

    public  int getOption( int operationId, String optionId, String args) {
        return mGameProvider.getOption(operationId,optionId,args);
    }
    @Nullable
    public View  getGameView(){
        return   mGameProvider.getGameView();
    }

    public int pushAudioPcm(ByteBuffer buf,int size){
        IGameProvider provider = mGameProvider;
        if(provider!=null)
        {
            return provider.pushAudioPcm(buf,size);
        }
        else
        {
            // -3 is the result once doDestroy has cleared the provider.
            return  GameResultCode.ERR_NOT_READY;
        }

    }

    // Teardown runs on the main thread; from other threads it is posted behind pending work, so a
    // view whose creation the provider posted earlier is made before it is torn down.
    public void destroy() {

        // Looper.myLooper equals the main looper only when the caller is already on the main
        // thread, so teardown then runs at once.
        if (Looper.myLooper() == Looper.getMainLooper())
            this.doDestroy();
        else
            new Handler(Looper.getMainLooper()).post(this::doDestroy);
    }
    private synchronized void doDestroy() {
        GameEngine.log(Level.INFO,"mWebView doDestroy start");
        if(mGameProvider!=null)
        {
            mGameProvider.destory();
        }
        // Clearing the reference makes a second doDestroy skip destory and makes pushAudioPcm
        // report -3.
        mGameProvider = null;
    }

}
