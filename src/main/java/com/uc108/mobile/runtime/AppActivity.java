package com.uc108.mobile.runtime;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主Activity
 */
public class AppActivity extends Cocos2dxActivity {
}
