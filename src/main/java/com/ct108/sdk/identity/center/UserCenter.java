package com.ct108.sdk.identity.center;

/**
 * 账号对话框的入口：每个对话框模式一个静态方法(Context, HashMap)，用@InjectHandlerEvent(name = 模式)标注，
 * 由ReflectionHelper.OnExecuteUserActivity按模式找到并调用
 */
public class UserCenter {
}
