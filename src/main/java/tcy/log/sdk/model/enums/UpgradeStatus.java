/*
 * Two upgrade outcomes, with nothing beyond the constants themselves.
 */
package tcy.log.sdk.model.enums;

public enum UpgradeStatus {
    Success, Fail
}
