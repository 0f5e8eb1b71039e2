/*
 * Sets REFRESH_RESULT_CODE and then closes the menu activity when a dialog button is pressed. The
 * result must be set before finish so the caller receives it.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class MenuResultClickListener implements DialogInterface.OnClickListener {
    private MenuActivity activity;

    MenuResultClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(ProfileActivity.REFRESH_RESULT_CODE);
        activity.finish();
    }

}
