/*
 * Hosts a game page in a WebView and connects it to the server API held by GameRepo. Both
 * constructors end in updateConfig, which asks the repo for a join URL and loads it into the view
 * once that request succeeds. postOperateToGame pushes messages into the page through a JavaScript
 * call, while postOperateToServer sends gift and game-list requests to the repo. All methods share
 * the view through one SoftReference, and WebView work runs on the main thread. After destroy
 * clears that reference, page operations report not ready.
 */
package io.agora.gamesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.gamesdk.annotations.GameResultCode;
import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.datasource.IGameCallback;
import io.agora.gamesdk.exception.GameException;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

class GameScene {
  /**
   * Starts as an empty reference, so getWebView returns null and postOperateToGame returns -3
   * until a view is assigned. When construction happens off the main thread, that assignment waits
   * for the posted task to run.
   */
  @NonNull private SoftReference<WebView> mWebView = new SoftReference<>(null);
  @NonNull private final GameJsBridgeImpl mJsBridge;
  @NonNull private final GameRepo mRepo;
  @NonNull private final GameOptions mConfig;
  /**
   * True only for the container constructor; doDestroy detaches the view from its parent and
   * destroys it only when this is set, so views supplied by the caller stay in their layout.
   */
  private final boolean webGeneratedBySDK;

  public GameScene(@NonNull GameOptions config, @NonNull GameRepo repo, @NonNull ViewGroup container) {
    mJsBridge = new GameJsBridgeImpl();
    mRepo = repo;
    mConfig = config;
    webGeneratedBySDK = true;
    // Creating the WebView and calling addView must happen on the main thread, so calls from other
    // threads post the same steps to the front of the main queue and return before the view
    // exists.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      mWebView = new SoftReference<>(generateWebView(container.getContext()));
      WebView webView = mWebView.get();
      if (webView != null) {
        container.addView(webView);
      }
      // Runs after the view is assigned, so the asynchronous join-URL result has a view to load
      // into.
      updateConfig();
    } else {
      new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
        mWebView = new SoftReference<>(generateWebView(container.getContext()));
        WebView webView = mWebView.get();
        if (webView != null) {
          container.addView(webView);
        }
        updateConfig();
      });
    }
  }

  /**
   * Uses the caller's WebView as it is: its settings and client are left unchanged, only the
   * bridge is registered, and destroy will not remove it from its parent.
   */
  public GameScene(@NonNull GameOptions config, @NonNull GameRepo repo, @NonNull WebView webView) {
    mJsBridge = new GameJsBridgeImpl();
    mRepo = repo;
    mConfig = config;
    webGeneratedBySDK = false;
    mWebView = new SoftReference<>(webView);
    webView.addJavascriptInterface(mJsBridge, "agoraJSBridge");
    updateConfig();
  }

  /**
   * Requests the join URL from the server and loads it into the web view.
   * @see GameRepo for more details
   */
  void updateConfig() {
    // The int returned by getJoinUrl is not checked; a -2 means the request was never queued, and
    // then neither callback runs.
    mRepo.getJoinUrl(mConfig, new IGameCallback<Map<String, Object>>() {
      @Override
      public void onSuccess(Map<String, Object> data) {
        try {
          GameEngine.log("updateConfig -> onSuccess");
          String joinUrl = (String) data.get("joinUrl");
          // The SDK's game log level is passed to the page as an extra query parameter on the join
          // URL.
          joinUrl = joinUrl + "&log_level=" + GameEngine.getGameLogLevel();
          WebView tempWeb = mWebView.get();
          if (tempWeb != null) {
            tempWeb.loadUrl(joinUrl);
          }
          GameEngine.log("updateConfig -> onSuccess -> loadUrl" + joinUrl);
        } catch (Exception e) {
          GameEngine.log(Level.SEVERE, e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
        }
      }

      @Override
      public void onFailure(GameException e) {
        // The server's error response is serialized and forwarded to the app as a GAME_STATE
        // message, so the host learns that loading failed.
        String msg = mRepo.globalGson.toJson(e.getResponse());
        GameEngine.safeOnMessage("GAME_STATE", msg);
        GameEngine.log(Level.SEVERE, "loadGame error," + msg);
      }
    });
  }

  /**
   * @see GameEngine for more details
   */
  public int postOperateToGame(int operationId, String option, String args) {
    // Returns 0 (ERR_OK) once the script is handed to the view, and -3 (ERR_NOT_READY) when no
    // view is held, either before creation or after destroy. operationId is unused. For example,
    // option GAME_STATE with args {"a":1} runs notifyMessage("GAME_STATE","{\"a\":1}") in the
    // page.
    WebView tempWeb = mWebView.get();
    if (tempWeb != null) {
      GameEngine.log("postOperateToGame --> " + "option: " + option + " args: " + args);
      // Quote both values as JS string literals so their content cannot break out of the call
      tempWeb.evaluateJavascript("javascript:notifyMessage(" + JSONObject.quote(option) + "," + JSONObject.quote(args) + ")", null);
      return GameResultCode.ERR_OK;
    } else {
      return GameResultCode.ERR_NOT_READY;
    }
  }

  /**
   * @see GameEngine for more details
   */
  public int postOperateToServer(int operationId, String option, String args) {
    GameEngine.log("postOperateToServer - -> option: " + option + " args: " + args);
    // Only GET_GAME_LIST and SEND_GIFT are routed. The repo's 0 (queued) or -2 (bad input) is
    // passed back, and results arrive later through GameEngine.safeHandleOption. Any other option
    // gets -4 (ERR_NOT_SUPPORTED).
    if (option.equals("GET_GAME_LIST")){
      return mRepo.getGameList(operationId, args);
    } else if (option.equals("SEND_GIFT"))  {
      return mRepo.sendGift(mConfig, operationId, args);
    }
    return GameResultCode.ERR_NOT_SUPPORTED;
  }

  @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
  @NonNull private WebView generateWebView(@NonNull Context context) {
    GameEngine.log(Level.INFO, "generateWebView");
    WebView webView = new WebView(context);

    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(lp);
    // Transparent, so the container shows through until the page draws.
    webView.setBackgroundColor(Color.TRANSPARENT);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    // With file access and file-URL access turned off, the page can load only network content and
    // cannot read local files.
    settings.setAllowFileAccess(false);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    // Setting any WebViewClient keeps navigation inside this view instead of handing it to another
    // app.
    webView.setWebViewClient(new WebViewClient() {});
    // The page reaches the SDK through mJsBridge under this name; doDestroy removes the same name.
    webView.addJavascriptInterface(mJsBridge, "agoraJSBridge");
    return webView;
  }

  @Nullable
  public WebView getWebView() {
    return mWebView.get();
  }

  /**
   * Runs doDestroy on the main thread. Calls from other threads post it to the back of the main
   * queue, behind a view creation the constructor posted, and return before teardown has finished.
   */
  public void destroy() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      doDestroy();
    } else {
      new Handler(Looper.getMainLooper()).post(this::doDestroy);
    }
  }

  /**
   * The order is fixed: the close notice goes out first, while the view and bridge still exist.
   * Clearing the reference last makes later page operations return -3.
   */
  private synchronized void doDestroy() {
    GameEngine.log(Level.INFO, "mWebView doDestroy start");
    // Tell the game to release its resources
    notifyDispose();
    WebView tempWeb = mWebView.get();
    if (tempWeb != null) {
      // After this the page can no longer call into the SDK.
      tempWeb.removeJavascriptInterface("agoraJSBridge");
      if (webGeneratedBySDK) {
        // Detach the SDK-created web view from its parent
        ViewParent tempWebParent = tempWeb.getParent();
        if (tempWebParent != null && tempWebParent instanceof ViewGroup) {
          ((ViewGroup) tempWebParent).removeView(tempWeb);
          GameEngine.log(Level.INFO, "mWebView self doDestroy finish");
        }
        tempWeb.destroy();
      } else {
        GameEngine.log(Level.INFO, "mWebView doDestroy finish");
      }
    }
    // From here getWebView returns null for both constructor kinds. A view created by the SDK is
    // already detached, while a caller's view stays in its layout.
    mWebView.clear();
  }

  /**
   * Sends GAME_STATE with {"state":"app_common_close_webview","data":{}} through
   * postOperateToGame, so when no view is held it only returns -3.
   */
  private synchronized void notifyDispose() {
    String option = "app_common_close_webview";
    JSONObject jsonData = new JSONObject();
    try {
      jsonData.put("state", option);
      JSONObject data = new JSONObject();
      jsonData.put("data", data);
      postOperateToGame(1001, "GAME_STATE", jsonData.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
