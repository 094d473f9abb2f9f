/*
 * Keeps one countdown per integer slot in a static map. Each one ticks once a second on the main
 * looper's handler, sending the remaining seconds and a retry text to its listener. Starting a
 * slot first cancels and removes any countdown already in it, so at most one runs per slot.
 * Callers can later fetch a slot to ask whether the wait is over or whether the operator changed.
 */
package com.ct108.sdk.identity.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ct108.sdk.identity.listener.OnCountdownListener;

/**
 * 按编号保存的倒计时(如短信验证码的重新获取等待)，每秒在主线程通知一次
 */
public class Countdown {

    /**
     * Maps slot to countdown. A countdown stays in the map after it finishes, until the slot is
     * restarted or destroyed.
     */
    private static final SparseArray<Countdown> countdowns = new SparseArray<Countdown>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private int count;
    private String lastOperationInfo;
    private OnCountdownListener listener;

    /**
     * Each run removes one second. While count stays positive, it reports and re-posts itself; at
     * zero or below, it reports the finish and stops. For example, a start with 60 reports 60 at
     * once, then 59 down to 1 in the following seconds, and finishes at the sixtieth tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                if (listener != null) {
                    listener.onCount(count, count + "秒后重新获取");
                }
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountDownFinished();
            }
        }
    };

    /**
     * 开始编号为slot的倒计时，替换该编号原有的倒计时
     *
     * @param operationInfo 发起者(如手机号)，用于判断是否换了发起者
     */
    public static synchronized Countdown startCountDown(int slot, int seconds, String operationInfo,
            OnCountdownListener listener) {
        // Cancels the old tick first, so two runnables never drive the same slot.
        destoryCountDown(slot);
        Countdown countdown = new Countdown();
        countdown.count = seconds;
        countdown.lastOperationInfo = operationInfo;
        countdown.listener = listener;
        countdowns.put(slot, countdown);
        if (listener != null) {
            // The full value is reported at once, so the text changes without waiting for the
            // first tick.
            listener.onCount(seconds, seconds + "秒后重新获取");
        }
        handler.postDelayed(countdown.tick, 1000);
        return countdown;
    }

    public static synchronized Countdown get(int slot) {
        return countdowns.get(slot);
    }

    /**
     * Removes the pending tick and the map entry; a slot with no countdown is ignored. The
     * listener is not told that it finished.
     */
    public static synchronized void destoryCountDown(int slot) {
        Countdown countdown = countdowns.get(slot);
        if (countdown != null) {
            handler.removeCallbacks(countdown.tick);
            countdowns.remove(slot);
        }
    }

    /**
     * True once the ticks reach zero, or after setCount puts a zero or negative value.
     */
    public boolean isOverTime() {
        return count <= 0;
    }

    /**
     * The comparison is null-safe: null against null is no change, and null against a value is a
     * change.
     */
    public boolean isChangeOperator(String operationInfo) {
        return lastOperationInfo == null ? operationInfo != null : !lastOperationInfo.equals(operationInfo);
    }

    public int getCount() {
        return count;
    }

    /**
     * 设为-1即结束等待
     */
    public void setCount(int count) {
        // For example, after setCount(-1) the next tick drops count to -2 and calls
        // onCountDownFinished.
        this.count = count;
    }

    public String getLastOperationInfo() {
        return lastOperationInfo;
    }
}
