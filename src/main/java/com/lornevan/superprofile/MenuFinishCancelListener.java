/*
 * Closes the menu activity when its dialog is cancelled, so cancelling the dialog also closes the
 * screen behind it.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class MenuFinishCancelListener implements DialogInterface.OnCancelListener {
    private MenuActivity activity;

    MenuFinishCancelListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
