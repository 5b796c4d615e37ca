/*
 * Runs a web game inside an Android WebView and connects it to GameEngine. loadGame either builds
 * its own WebView on the main thread or adopts the caller's, registers the agoraJSBridge
 * interface, and updateConfig loads the join URL fetched from GameRepo. Page messages arrive in
 * onMessage, are filtered by onPreProcessMessage and forwarded. setOption sends GAME_STATE into
 * the page via notifyMessage and other keys to GameRepo. A hello from the game starts a ping timer
 * and a reload watchdog, which only leaveGame, destory, reloadGame or the give-up path cancel.
 */
package io.agora.gamesdk.provider.yq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.GameOptions;
import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.datasource.IGameCallback;
import io.agora.gamesdk.exception.GameException;
import io.agora.gamesdk.jsbridge.IGameJsBridge;
import io.agora.gamesdk.provider.IGameProvider;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameProviderYQ implements IGameProvider, IGameJsBridge {

    /**
     * Set only by init, so init must run before loadGame, setOption or getOption.
     */
    @NonNull
    private GameRepo mRepo;
    /**
     * True when loadGame built the WebView itself; destory then also detaches and destroys it.
     */
    private boolean webGeneratedBySDK;

    /**
     * Held softly, so get() may return null at any time; every use checks for that before touching
     * the view.
     */
    @NonNull
    private SoftReference<WebView> mWebView = new SoftReference<>(null);
    @NonNull
    private GameOptions mConfig;

    /**
     * Static tuning shared by all instances: a ping every 1000 ms, a reload once 5 x 1000 = 5000
     * ms pass without a keep_alive, and giving up after more than 3 reloads.
     */
    private static int mMaxKeepLiveCounts = 5;
    private static int mPerKeepLiveTimeMs = 1000;
    private static int mMaxReloadCounts = 3;

    private Timer mKeepLiveTimer = null;
    private Timer mReloadTimer = null;

    /**
     * Static, so the last keep_alive time and reload count are shared across instances and written
     * from both the bridge and the timer thread.
     */
    private static long mLastKeepAliveTimems = 0;
    private static int mCurReloadTrys = 0;

    @Override
    public String getVersion() {
        return "2.0.1";
    }

    @Override
    public void init(Context context, GameRepo repo, GameOptions config) {
        mRepo = repo;
        mConfig = config;
        mConfig.filterOptions();
    }

    @Override
    public void loadGame(boolean viewgenerate, Activity owner, WebView controlWeb, ViewGroup gameParentView) {
        // SDK-built path: needs a parent to attach the new WebView to, otherwise this branch is
        // skipped.
        if(viewgenerate && gameParentView!=null)
        {
            webGeneratedBySDK = true;
            // Views must be created and attached on the main thread, so off-main callers post the
            // work to the front of the main queue.
            if(Looper.myLooper()==Looper.getMainLooper())
            {
                mWebView = new SoftReference<>(generateWebView(gameParentView.getContext()));
                WebView webview = mWebView.get();
                if (webview != null) {
                    gameParentView.addView(webview);
                }
            }
            else
            {
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(
                    ()->{
                            mWebView = new SoftReference<>(generateWebView(gameParentView.getContext()));
                            WebView webview = mWebView.get();
                            if(webview!=null) {
                                gameParentView.addView(webview);
                            }
                        }
                );
            }

            // The join URL is requested at once; its callback loads into whichever WebView
            // mWebView holds at that moment.
            updateConfig();
        }

        // Caller-supplied path: the caller keeps the view and only the bridge is added. If neither
        // condition holds, loadGame does nothing.
        if(viewgenerate==false&&controlWeb!=null)
        {
            webGeneratedBySDK = false;
            if(controlWeb!=null)
            {
                mWebView = new SoftReference<>(controlWeb);
                controlWeb.addJavascriptInterface(this,"agoraJSBridge");
            }
            updateConfig();
        }
    }

    @Override
    public void updateGame() {
        updateConfig();
    }

    @Override
    public void leaveGame() {
        // Only stops the timers; the WebView and its page stay loaded until destory.
        stopKeepAlive();
    }

    @Override
    public int pushAudioPcm(ByteBuffer buffer, int length) {
        // Always returns -4, the same code returned for option keys that are not handled.
        return GameResultCode.ERR_NOT_SUPPORTED;
    }

    @Override
    public void destory() {
        stopKeepAlive();
        WebView tempWeb = null;
        if(mWebView!=null)
        {
            tempWeb = mWebView.get();
        }
        if (tempWeb != null) {
            tempWeb.removeJavascriptInterface("agoraJSBridge");
            // Only a WebView this class created is removed from its parent and destroyed; a
            // caller's view keeps its place in the layout.
            if(webGeneratedBySDK==true)
            {
                ViewParent tempWebParent = tempWeb.getParent();
                if (tempWebParent!=null&&tempWebParent instanceof ViewGroup) {
                    ((ViewGroup) tempWebParent).removeView(tempWeb);
                    GameEngine.log(Level.INFO,"mWebView doDestroy finish");
                }
                tempWeb.destroy();
            }
            else
            {
                GameEngine.log(Level.INFO,"mWebView doDestroy finish");
            }
        }

        if(mWebView!=null)
        {
            mWebView.clear();
        }
    }

    @Override
    public View getGameView() {
        if(mWebView!=null) {
            return mWebView.get();
        }
        return null;
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @NonNull
    private WebView generateWebView(@NonNull Context context) {
        GameEngine.log(Level.INFO,"generateWebView");
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // An empty WebViewClient keeps page navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
        });
        webView.addJavascriptInterface(this, "agoraJSBridge");
        return webView;
    }

    @Override
    public int setOption(int operationId,String optionKey, String jsonArgument) {
        // GAME_STATE goes into the page via JavaScript; every other key goes to GameRepo, where
        // only GET_GAME_LIST and SEND_GIFT are handled.
        if(optionKey.equals("GAME_STATE"))
        {
            return postOperateToGame(operationId,optionKey,jsonArgument);
        }
        else{
            return postOperateToServer(operationId,optionKey,jsonArgument);
        }
    }

    @Override
    public int getOption(int operationId,String optionKey, String jsonArgument) {
        if(optionKey.equals("GET_GAME_LIST"))
        {
            return mRepo.getGameList(operationId,jsonArgument);
        }
        return GameResultCode.ERR_NOT_SUPPORTED;
    }

    /**
     * Returns -3 when no WebView is held, else 0 once the script is queued; 0 does not mean the
     * page handled it, since the result callback is null.
     */
    private int postOperateToGame(int operationId,String optionKey, String jsonArgument) {
        int err = GameResultCode.ERR_NOT_READY;
        WebView tempWeb = mWebView.get();
        if (tempWeb != null) {
            GameEngine.log("postOperateToGame - -> args"+jsonArgument);
            // arguments are passed as escaped JS string literals
            tempWeb.evaluateJavascript("javascript:notifyMessage(" + JSONObject.quote(optionKey) + "," + JSONObject.quote(jsonArgument) + ")", null);
            err = GameResultCode.ERR_OK;
        }
        return err;
    }

    private int postOperateToServer(int operationId,String optionKey, String jsonArgument) {
        if (optionKey.equals("GET_GAME_LIST")) {
            return mRepo.getGameList(operationId,jsonArgument);
        }
        else if (optionKey.equals("SEND_GIFT")) {
            return mRepo.sendGift(mConfig,operationId,jsonArgument);
        }
        return GameResultCode.ERR_NOT_SUPPORTED;
    }

    /**
     * Loads the repo's join URL with &log_level=N appended, N being GameEngine.getGameLogLevel(),
     * so a URL ending in ?a=1 becomes ?a=1&log_level=N; used by loadGame, updateGame and
     * reloadGame.
     */
    void updateConfig() {
        mRepo.getJoinUrl(mConfig, new IGameCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                try {
                    GameEngine.log("updateConfig -> onSuccess");
                    String url = (String) data.get("joinUrl");
                    url += ("&log_level=" + GameEngine.getGameLogLevel());
                    WebView tempWeb = mWebView.get();
                    if (tempWeb != null) {
                        tempWeb.loadUrl(url);
                    }
                    GameEngine.log("updateConfig -> onSuccess -> loadUrl"+url);
                } catch (Exception error) {
                    GameEngine.log(Level.SEVERE, error.getMessage() == null
                            ? error.getClass().getSimpleName()
                            : error.getMessage());
                }
            }

            @Override
            public void onFailure(GameException e) {
                // Repo failures reach the app as a GAME_STATE message carrying the serialized
                // error response.
                String msg = mRepo.globalGson.toJson(e.getResponse());
                GameEngine.safeOnMessage("GAME_STATE", msg);
                GameEngine.log(Level.SEVERE, "loadGame error," + msg);
            }
        });
    }

    private void reloadGame()
    {
        // Both timers are cancelled, including the watchdog that called this, so checking resumes
        // only when the reloaded game sends game_common_hello again.
        stopKeepAlive();
        updateConfig();
    }
    @Override
    @JavascriptInterface
    public void onMessage(@NonNull String key, @NonNull String jsonObject) {
        boolean contiue = onPreProcessMessage(jsonObject);
        if (contiue == true) {
            GameEngine.safeOnMessage(key, jsonObject);
        }
    }

    /**
     * Hello starts the timers and is forwarded, keep_alive and game_log are consumed here, other
     * states are forwarded, and text that is not JSON or lacks a state field is dropped, because
     * getString throws JSONException.
     */
    private boolean onPreProcessMessage(String jsonstr)
    {
        boolean isContinue = true;
        GameEngine.log("onPreProcessMessage --> msgdata "+jsonstr);
        try {
            JSONObject jsonObj = new JSONObject(jsonstr);
            String game_state = jsonObj.getString("state");
            switch (game_state)
            {
                case "game_common_hello":
                {
                    isContinue = onGameHello(jsonObj);
                }
                break;
                case "keep_alive":
                {
                    isContinue = onGameKeepAlive(jsonObj);
                }
                break;
                case "game_log":{
                    isContinue = onGameLog(jsonstr);
                }
                break;
                default:
                {
                    GameEngine.log("onPreProcessMessage --> msgdata "+jsonstr+" other state "+game_state);
                }
                break;
            }
        }
        catch (JSONException ex)
        {
            GameEngine.log("onPreProcessMessage --> msgdata "+jsonstr+" parseerror "+ex.getMessage());
            isContinue = false;
        }
       return isContinue;
    }

    private boolean onGameHello(JSONObject jsonobj)
    {
        startKeepAlive();
        return true;
    }

    private boolean onGameKeepAlive(JSONObject jsonobj)
    {
        // Any keep_alive proves the page is alive, so the reload counter returns to zero.
        mLastKeepAliveTimems = System.currentTimeMillis();
        mCurReloadTrys = 0;
        return false;
    }

    private boolean onGameLog(String jsonstr)
    {
        GameEngine.log("[onGameLog] game_log" + jsonstr);
        return false;
    }

    private void startKeepAlive()
    {
        // The clock starts now so the watchdog's immediate first run sees a gap near 0 ms and does
        // not reload.
        mLastKeepAliveTimems = System.currentTimeMillis();
        if(mKeepLiveTimer!=null)
        {
            mKeepLiveTimer.cancel();
            mKeepLiveTimer = null;
        }
        mKeepLiveTimer = new Timer();
        mKeepLiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject jsonkeeplive = new JSONObject();
                try{
                    jsonkeeplive.put("state","keep_alive");
                    JSONObject data = new JSONObject();
                    jsonkeeplive.put("data",data);
                    // Timer tasks run on the timer's own thread, so the WebView call is posted to
                    // the main thread.
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(
                            ()-> postOperateToGame(1000,"GAME_STATE",jsonkeeplive.toString())
                    );
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        },0,mPerKeepLiveTimeMs);

        if(mReloadTimer!=null)
        {
            mReloadTimer.cancel();
            mReloadTimer =null;
        }
        mReloadTimer = new Timer();
        mReloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
               long nowtimems = System.currentTimeMillis();
               // Runs every 3000 ms; reloads when more than 5000 ms have passed since the last
               // keep_alive.
               if((nowtimems-mLastKeepAliveTimems)>mPerKeepLiveTimeMs*mMaxKeepLiveCounts)//not received game's keep alive , may reload game
               {
                   // Counts 0 through 3 each allow a reload, so after four reloads with no
                   // keep_alive between them the next stale check sees 4 > 3, cancels both timers
                   // and reports code 60001 to the app.
                   if(mCurReloadTrys>mMaxReloadCounts)//have try to reload  , give up
                   {
                       //send error to ui
                       GameEngine.log("onReloadGame --> failed callback to ui begin ");
                       stopKeepAlive();
                       JSONObject jsonkeeplive = new JSONObject();
                       try{
                           jsonkeeplive.put("state","game_common_error");
                           JSONObject data = new JSONObject();
                           data.put("code",60001);
                           data.put("msg","game may be crash");
                           jsonkeeplive.put("data",data);
                           GameEngine.safeOnMessage("GAME_STATE",jsonkeeplive.toString());
                       }
                       catch (JSONException e)
                       {
                           e.printStackTrace();
                       }
                       GameEngine.log("onReloadGame --> failed callback to ui end ");
                       return;
                   }
                   //reload
                   reloadGame();
                   // Raised after reloadGame; a new hello does not reset it, only a keep_alive
                   // does.
                   mCurReloadTrys++;
               }
            }
        },0,mPerKeepLiveTimeMs*3);
    }

    /**
     * Skips timers that are already null, so leaveGame, destory, reloadGame and the watchdog's
     * give-up can all call it repeatedly; synchronized, as the watchdog calls it from its own thread.
     */
    private synchronized void stopKeepAlive()
    {
        if(mReloadTimer!=null)
        {
            mReloadTimer.cancel();
            mReloadTimer =null;
        }
        if(mKeepLiveTimer!=null)
        {
            mKeepLiveTimer.cancel();
            mKeepLiveTimer =null;
        }
    }
}
