/*
 * Measures time spent in one game, named by its abbr, and reports it as "tcygame_online_time" with
 * a "gameCode" extra. onResume starts counting a new game, refreshes the resume stamp for the same
 * game, or reports the old game before switching. onPause only stamps the time. scheduleTask runs
 * on each AppTimeService tick and either persists the running total or reports once after a pause
 * of more than 30 s. init uploads a total left by an earlier process, and uploadData resets all
 * in-memory and persisted state after each report.
 */
package com.uc108.mobile.ctstatistics.services;

import android.text.TextUtils;
import android.util.Log;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

public class GameTimeService {

    /**
     * Epoch seconds when counting for mAbbr began; 0 after each upload.
     */
    private long startTime;
    /**
     * Game being counted; null or empty means none, and scheduleTask then does nothing.
     */
    private String mAbbr;
    private String TAG = "GameTimeService";
    private String EVENT_GAMEONLINE = "tcygame_online_time";
    /**
     * Blocks scheduleTask after a background upload until the next onResume clears it.
     */
    private boolean runBackground;
    private CtSharedPreferencesHelper sharedPreferencesHelper = TcySharedPreferencesHelper.getInstance();
    /**
     * Reused for every upload; "gameCode" is overwritten each time.
     */
    HashMap<String, String> extra = new HashMap<>(1);

    public void onResume(String abbr, long current) {
        runBackground = false;
        if (TextUtils.isEmpty(mAbbr)) {
            startTime = current;
            mAbbr = abbr;
            sharedPreferencesHelper.setStringValue("game_abbr", mAbbr);
            sharedPreferencesHelper.setLongValue("game_onResume", current);
        } else if (TextUtils.equals(mAbbr, abbr)) {
            sharedPreferencesHelper.setLongValue("game_onResume", current);
        } else {
            // Another game: report the old one, e.g. start 100, current 400 gives 300; uploadData
            // clears mAbbr and the stored keys, and the lines below then install the new game.
            long onLineTime = current - startTime;
            uploadData(onLineTime);
            startTime = current;
            sharedPreferencesHelper.setLongValue("game_onResume", current);
            // Zeroing the pause stamp keeps the old game's pause from ending the new game's
            // session on the next tick.
            sharedPreferencesHelper.setLongValue("game_onPause", 0);
            sharedPreferencesHelper.setStringValue("game_abbr", abbr);
            mAbbr = abbr;
        }
    }

    public void onPause(long current) {
        sharedPreferencesHelper.setLongValue("game_onPause", current);
    }

    public void init() {

        // Restores the game counted by the previous process so uploadData can tag its leftover
        // time.
        mAbbr = TcySharedPreferencesHelper.getInstance().getStringValue("game_abbr", "");
        long gameOnlineTime = sharedPreferencesHelper.getLongValue("logsdk_game_online_time");
        if (gameOnlineTime > 0 && !TextUtils.isEmpty(mAbbr)) {
            uploadData(gameOnlineTime);
        } else {
            // No leftover time or no game: clear all persisted and in-memory state.
            sharedPreferencesHelper.setLongValue("logsdk_game_online_time", 0);
            sharedPreferencesHelper.setStringValue("game_abbr", "");
            sharedPreferencesHelper.setLongValue("game_onResume", 0);
            sharedPreferencesHelper.setLongValue("game_onPause", 0);
            mAbbr = null;
            startTime = 0;
        }
    }


    private void uploadData(long time) {
        Log.e(TAG, "----uploadData--------上报数据- 游戏id为 ： " + mAbbr + "   ----- 在线时长为  ： " + (time));
        extra.put("gameCode", mAbbr);
        CtStatistics.customEvent(EVENT_GAMEONLINE, time, extra);

        // Resetting every key and field stops a later init from re-uploading and makes
        // scheduleTask return early until onResume sets a game.
        sharedPreferencesHelper.setLongValue("logsdk_game_online_time", 0L);
        sharedPreferencesHelper.setStringValue("game_abbr", "");
        sharedPreferencesHelper.setLongValue("game_onResume", 0L);
        sharedPreferencesHelper.setLongValue("game_onPause", 0L);
        mAbbr = null;
        startTime = 0L;

    }

    public void scheduleTask(long current) {
        if (TextUtils.isEmpty(mAbbr)) {
            Log.e(TAG, "abbr为null ， return");
            return;
        }
        if (runBackground) {
            Log.e(TAG, "应用在后台运行,不统计时间");
            return;
        }

        long onResumeTime = sharedPreferencesHelper.getLongValue("game_onResume");
        long onPauseTime = sharedPreferencesHelper.getLongValue("game_onPause");

        // Paused after the last resume and over 30 s ago: report the time up to the pause once and
        // stop counting until onResume clears runBackground.
        if ((current - onPauseTime) > 30 && onResumeTime < onPauseTime) {
            // E.g. resume 100, pause 200, current 240: 240-200 = 40 > 30 and 100 < 200, so it
            // reports 200 - startTime.
            runBackground = true;
            uploadData(onPauseTime - startTime);
        } else {
            // Running total, e.g. start 100 and current 160 stores 60, which init reports if the
            // process ends.
            sharedPreferencesHelper.setLongValue("logsdk_game_online_time", current - startTime);
        }
    }

}
