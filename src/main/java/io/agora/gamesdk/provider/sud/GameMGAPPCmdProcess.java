/*
 * Takes JSON commands from the app side, checks their shape and relays them to the Sud game
 * through the ISudFSTAPP stored by setFstApp. processStateChangeCmd is the only entry point: it
 * parses the text, reads state and data, and switches on state to a private handler. Most handlers
 * forward the same state name, with the data re-serialized, to notifyStateChange, while the code
 * update goes to updateCode instead. setFstApp must run before any command, or every command
 * returns -3.
 */
package io.agora.gamesdk.provider.sud;

import androidx.annotation.RestrictTo;

import io.agora.gamesdk.GameEngine;
import io.agora.gamesdk.annotations.GameResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSTAPP;

//游戏命令处理器
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GameMGAPPCmdProcess {

    /**
     * This stays null until setFstApp is called. The private handlers dereference it without a
     * check and depend on processStateChangeCmd having already rejected the null case.
     */
    private ISudFSTAPP mFstApp;

    public void setFstApp(ISudFSTAPP fstapp) {
        this.mFstApp = fstapp;
    }

    /**
     * 从应用层传递进来的通知
     * [info]消息内容
     * @return int:结果代码 0 成功 -2消息格式错误 -3未设置游戏实例
     */
    public int processStateChangeCmd(String info) {
        // This check comes before parsing, so an unset app yields -3 even for malformed text.
        if (mFstApp == null) {
            return GameResultCode.ERR_NOT_READY;
        }

        try {
            JSONObject jsonobject = new JSONObject(info);
            // Both keys must be present, and a missing one returns -2 before any handler runs.
            // getJSONObject also throws JSONException when data is not an object, which lands in
            // the catch and likewise returns -2.
            if (!jsonobject.has("state")) {
                return GameResultCode.ERR_INVALID_ARGUMENT;
            }
            if (!jsonobject.has("data")) {
                return GameResultCode.ERR_INVALID_ARGUMENT;
            }
            String state = jsonobject.getString("state");
            JSONObject data = jsonobject.getJSONObject("data");
            //发送数据
            switch (state) {
                case "app_common_self_updatecode":
                    //通知游戏:更新游戏code
                    processStateUpdateCode(data);
                    break;
                case "app_common_self_in":
                    //通知反馈:自己加入游戏
                    processStateChangeSelfIn(data);
                    break;
                case "app_common_self_ready":
                    //通知反馈:自己准备
                    processStateChangeSelfReady(data);
                    break;
                case "app_common_self_playing":
                    //通知反馈:自己在游戏中
                    processStateChangeSelfPlaying(data);
                    break;
                case "app_common_self_captain":
                    //通知反馈:队长
                    processStateChangeSelfCaptain(data);
                    break;
                case "app_common_self_kick":
                    //通知反馈:踢人
                    processStateChangeSelfKick(data);
                    break;
                case "app_common_self_end":
                    //通知反馈:自己游戏结束
                    processStateChangeSelfEnd(data);
                    break;
                case "app_common_self_microphone":
                    //通知反馈:自己开麦，闭麦
                    processStateChangeSelfMic(data);
                    break;
                case "app_common_self_text_hit":
                    //通知反馈:自己语音文字
                    processStateChangeSelfTextHit(data);
                    break;
                case "app_common_open_bg_music":
                    //通知反馈:背景音乐切换
                    processStateChangeBgMusic(data);
                    break;
                case "app_common_open_sound":
                    //通知反馈:音效切换
                    processStateChangeOpenSound(data);
                    break;
                case "app_common_open_vibrate":
                    //通知反馈:震动切换
                    processStateChangeOpenVibrate(data);
                    break;
                case "app_common_game_sound_volume":
                    //通知反馈:音量设置
                    processStateChangeSoundVol(data);
                    break;
                case "app_common_game_add_ai_players":
                    //通知反馈:添加AI玩家
                    processStateChangeAddAI(data);
                    break;
                case "app_common_game_setting_select_info":
                    //通知反馈:设置选择的值
                    processStateChangeSetSelectInfo(data);
                    break;
                case "app_common_game_disco_action":
                    //通知反馈:disco动作开启，关闭
                    processStateChangeDisCoAction(data);
                    break;
                // An unlisted state reaches no handler but still returns 0, the same code that a
                // delivered command returns.
                default:
                    break;
            }
        } catch (JSONException e) {
            // Only JSONException maps to -2. Anything else thrown while parsing or by the game
            // calls propagates to the caller.
            e.printStackTrace();
            return GameResultCode.ERR_INVALID_ARGUMENT;
        }
        return GameResultCode.ERR_OK;
    }

    //游戏code更新
    private void processStateUpdateCode(JSONObject jobj) {
        // The nested try prints any JSONException from reading game_code here instead of passing
        // it to the outer catch, so processStateChangeCmd still returns 0. A data object without
        // game_code does nothing and also returns 0.
        GameEngine.log("processStateUpdateCodeprocessStateUpdateCode******* ");
        try {
            if(jobj.has("game_code")) {
                String code = jobj.getString("game_code");
                // The code string is passed through unchanged, and the second argument is always
                // null.
                mFstApp.updateCode(code, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //转发:自己加入游戏
    private void processStateChangeSelfIn(JSONObject jobj) {
        // Each forwarder reuses its own case label as the state name and passes data through
        // toString. The game therefore receives the same state string the app sent, with the data
        // re-encoded as compact JSON and null as the third argument.
        mFstApp.notifyStateChange("app_common_self_in", jobj.toString(), null);
    }

    //转发:准备
    private void processStateChangeSelfReady(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_ready", jobj.toString(), null);
    }

    //转发:进入游戏中
    private void processStateChangeSelfPlaying(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_playing", jobj.toString(), null);
    }

    //转发:队长消息
    private void processStateChangeSelfCaptain(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_captain", jobj.toString(), null);
    }

    //转发:游戏结束
    private void processStateChangeSelfEnd(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_end", jobj.toString(), null);
    }

    //转发:玩家踢人
    private void processStateChangeSelfKick(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_kick", jobj.toString(), null);
    }

    //转发:自己开麦，闭麦
    private void processStateChangeSelfMic(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_microphone", jobj.toString(), null);
    }

    //转发:自己语音文字
    private void processStateChangeSelfTextHit(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_self_text_hit", jobj.toString(), null);
    }

    //转发:背景音乐
    private void processStateChangeBgMusic(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_open_bg_music", jobj.toString(), null);
    }

    //转发:自己开音效
    private void processStateChangeOpenSound(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_open_sound", jobj.toString(), null);
    }

    //转发:自己开震动
    private void processStateChangeOpenVibrate(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_open_vibrate", jobj.toString(), null);
    }

    //转发:音量设置
    private void processStateChangeSoundVol(JSONObject data) {
        mFstApp.notifyStateChange("app_common_game_sound_volume", data.toString(), null);
    }

    //转发:添加AI玩家
    private void processStateChangeAddAI(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_game_add_ai_players", jobj.toString(), null);
    }

    //转发:设置选择的值
    private void processStateChangeSetSelectInfo(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_game_setting_select_info", jobj.toString(), null);
    }

    //转发:disco动作开启，关闭
    private void processStateChangeDisCoAction(JSONObject jobj) {
        mFstApp.notifyStateChange("app_common_game_disco_action", jobj.toString(), null);
    }

}
