/*
 * Callback through which the game receives an SDK result code, message and optional data.
 */
package com.ct108.plugin;

import java.util.Hashtable;

/**
 * 游戏接收SDK结果的监听
 */
public interface TcyListener {
    void onCallback(int code, String msg, Hashtable<String, String> data);
}
