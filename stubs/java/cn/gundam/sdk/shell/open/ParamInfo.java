/*
 * Stand-in for the UC game SDK's game parameters given to initSdk.
 */
package cn.gundam.sdk.shell.open;

/**
 * Keeps the game parameters in public fields; each setter only stores its argument.
 */
public class ParamInfo {
    public int gameId;
    public boolean enablePayHistory;
    public boolean enableUserChange;
    public UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
