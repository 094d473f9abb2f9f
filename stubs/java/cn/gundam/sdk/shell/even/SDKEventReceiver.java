/*
 * Stand-in for the UC game SDK's event receiver: the game subclasses it and marks handlers with
 * @Subscribe; UCGameSdk delivers events to them.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
