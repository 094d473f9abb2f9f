/*
 * Lists four account states, with nothing beyond the constants' names and ordinals.
 */
package tcy.log.sdk.model.enums;

public enum AccountStatus {
    Register, Login, Logout, Upgrade
}
