/*
 * Stand-in for the Umeng game analytics SDK (an outside statistics service that is not rebuilt
 * here): the members CtUmengsdkStatistics calls, each logging what it was given.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Each method here only writes its arguments to the Android log and sends nothing, unlike the
 * Umeng game analytics SDK, which records these calls as statistics events for its service.
 */
public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        Log.i(TAG, "pay " + cash + " " + item + " " + amount + " " + price + " " + source);
    }

    public static void pay(double cash, double coin, int source) {
        Log.i(TAG, "pay " + cash + " " + coin + " " + source);
    }

    public static void buy(String item, int amount, double price) {
        Log.i(TAG, "buy " + item + " " + amount + " " + price);
    }

    public static void use(String item, int amount, double price) {
        Log.i(TAG, "use " + item + " " + amount + " " + price);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        Log.i(TAG, "bonus " + item + " " + amount + " " + price + " " + trigger);
    }

    public static void bonus(double coin, int trigger) {
        Log.i(TAG, "bonus " + coin + " " + trigger);
    }

    public static void setPlayerLevel(int level) {
        Log.i(TAG, "setPlayerLevel " + level);
    }
}
