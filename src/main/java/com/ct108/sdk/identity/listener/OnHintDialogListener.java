/*
 * Hint dialog events: the dialog being about to show, plus presses of the back, left and right
 * buttons.
 */
package com.ct108.sdk.identity.listener;

public interface OnHintDialogListener {
    void hintDialogToShow();

    void hintDialogBackButtonClicked();

    void hintDialogLeftButtonClicked();

    void hintDialogRightButtonClicked();
}
