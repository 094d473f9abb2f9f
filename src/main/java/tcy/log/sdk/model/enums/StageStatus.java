/*
 * Three stage states, with nothing beyond the constants themselves.
 */
package tcy.log.sdk.model.enums;

public enum StageStatus {
    Enter, Unlock, Success
}
