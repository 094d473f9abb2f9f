/*
 * Measures how long the app stays in the foreground, in whole seconds, and reports each session as
 * the "tcyapp_online_time" event. onResume and onPause queue tasks on the single-thread executor
 * that write "onResume" and "onPause" stamps into shared preferences. init clears those stamps,
 * schedules taskBase with delay 2000 and period 8000, and uploads any total left over from an
 * earlier process. Each tick compares the two stamps with the current time. It then either reports
 * a session, restarts counting, or stores the running total under "logsdk_app_online_time", and it
 * always finishes by calling mGameTimeService.scheduleTask with the same time.
 */
package com.uc108.mobile.ctstatistics.services;

import android.text.TextUtils;
import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.CtStatistics;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

public class AppTimeService {

    /**
     * Start of the current session in epoch seconds; 0 until the first resume task sets it, and
     * moved to the current time whenever a long pause restarts counting.
     */
    private long startTime;
    /**
     * Set after a background report so later ticks in the same background stay neither report
     * again nor overwrite the stored total; cleared only by the restart branch.
     */
    private boolean isBackGroundRun = false;
    /**
     * Eager singleton reached through getInstance; the constructor is private.
     */
    private static AppTimeService appTimeService = new AppTimeService();

    /**
     * Periodic tick scheduled by init; reads both stamps fresh on every run, so it needs no other
     * input.
     */
    private TaskBase taskBase = new TaskBase() {
        @Override
        public void run() {
            // Seconds, the same unit as the stamps written by the resume and pause tasks.
            long currentTime = System.currentTimeMillis() / 1000;
            long onPauseTime = TcySharedPreferencesHelper.getInstance().getLongValue("onPause");
            long onResumeTime = TcySharedPreferencesHelper.getInstance().getLongValue("onResume");
            // Resume came more than 30 s after the last pause, e.g. pause 100 and resume 140: the
            // session that ended at the pause is reported unless a tick already did, and a new one
            // starts at now. A pause of 0 means no pause since init, so it never restarts.
            if ((onResumeTime - onPauseTime > 30 && onPauseTime != 0)) { //回到前台前已在后台超过30秒，重新开始计时
                Log.d("lwj_appservices", "统计开始");
                // Skipped when the background branch has already reported this session, so the
                // same time is not sent twice.
                if (!isBackGroundRun) {
                    CtStatistics.customEvent("tcyapp_online_time", (onPauseTime - startTime), null);
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", 0L);
                }
                isBackGroundRun = false;
                startTime = currentTime;
                // Copying the resume stamp into the pause stamp makes their difference 0, so later
                // ticks take the else branch instead of restarting again.
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", onResumeTime);
            } else if (onResumeTime - onPauseTime < 0 && (currentTime - onPauseTime) > 30) {//在后台超过30秒，上报在线时长
                if (isBackGroundRun) {
                    Log.d("lwj_appservices", "应用在后台运行,不统计时间");
                    return;
                }
                Log.d("lwj_appservices", "应用在后台运行:" + (onPauseTime - startTime));
                CtStatistics.customEvent("tcyapp_online_time", (onPauseTime - startTime), null);
                isBackGroundRun = true;
                // Clears the stored total so the next init does not upload this session a second
                // time.
                TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", 0L);
            } else {
                // Foreground or a short pause: persists the running total so a killed process
                // leaves it for init to upload; a resume stamp of 0 means no resume since init, so
                // nothing is stored.
                if (!isBackGroundRun && onResumeTime != 0) {
                    Log.d("lwj_appservices", "记录当前时长:" + (currentTime - startTime));
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", currentTime - startTime);
                }
            }

            // The game timer is driven by this tick and shares its clock value.
            mGameTimeService.scheduleTask(currentTime);
        }
    };
    /**
     * Per-game timer fed by the abbr overloads of onResume and onPause and by every tick.
     */
    public GameTimeService mGameTimeService = new GameTimeService();


    private AppTimeService() {

    }

    public void onResume() {
        // A null abbr records the app stamp only and leaves the game timer untouched.
        onResume(null);
    }

    public void onResume(final String abbr) {
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // Only the first resume sets the session start; later resumes keep it so time
                // accumulates.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis() / 1000;
                }
                long currentTime = System.currentTimeMillis() / 1000;
                TcySharedPreferencesHelper.getInstance().setLongValue("onResume", currentTime);
                Log.d("lwj_appservices", "onResume current Time:" + currentTime);

                // The game timer is told only when a non-empty game code is given.
                if (!TextUtils.isEmpty(abbr)) {
                    mGameTimeService.onResume(abbr, currentTime);
                }
            }
        });
    }

    public void onPause() {
        onPause(null);
    }

    public void onPause(final String abbr) {

        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis() / 1000;
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", currentTime);
                if (!TextUtils.isEmpty(abbr)) {
                    // Only the time is forwarded; abbr serves as a gate, and the game timer keeps
                    // its own current game.
                    mGameTimeService.onPause(currentTime);
                }
            }
        });
    }

    public static AppTimeService getInstance() {
        return appTimeService;
    }

    public void init() {
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // Zeroing both stamps makes the tick treat the state as "no pause yet", so a stale
                // pause from a previous process cannot end the first session.
                TcySharedPreferencesHelper.getInstance().setLongValue("onPause", 0L);
                TcySharedPreferencesHelper.getInstance().setLongValue("onResume", 0L);
                ThreadManager.getInstance().addScheduledTask(taskBase, 2000, 8000);

                // Total persisted by ticks of an earlier process; reported once and then reset to
                // 0.
                long apponLineTime = TcySharedPreferencesHelper.getInstance().getLongValue("logsdk_app_online_time");
                Log.d("lwj_appservices", "AppTimeService onCreate:" + apponLineTime);
                if (apponLineTime > 0) {
                    Log.d("lwj_appservices", "upload history time:" + apponLineTime);
                    CtStatistics.customEvent("tcyapp_online_time", (apponLineTime), null);
                    TcySharedPreferencesHelper.getInstance().setLongValue("logsdk_app_online_time", 0L);
                }
                // Restores or clears the game timer's persisted state on the same executor task.
                mGameTimeService.init();

            }
        });

    }

}
