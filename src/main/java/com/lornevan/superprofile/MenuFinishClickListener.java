/*
 * Closes the menu activity when a dialog button is pressed, whichever button was pressed, without
 * setting a result.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class MenuFinishClickListener implements DialogInterface.OnClickListener {
    private MenuActivity activity;

    MenuFinishClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
