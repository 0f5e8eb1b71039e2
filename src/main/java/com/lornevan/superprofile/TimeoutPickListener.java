/*
 * Handles a pick in the screen-timeout list dialog. It stores the index, shows the matching label
 * and puts the matching value into profileValues under screen_timeout.
 */
package com.lornevan.superprofile;

import android.content.DialogInterface;

final class TimeoutPickListener implements DialogInterface.OnClickListener {
    private NewPvTimeoutClickListener owner;

    TimeoutPickListener(NewPvTimeoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative values of which are the dialog's button codes, not list rows. They are ignored,
        // and the dialog stays open.
        if (which >= 0) {
            owner.setting.timeoutIndex = which;
            // timeoutLabels and timeoutValues are indexed in parallel, so which must be in range
            // for both arrays.
            owner.setting.timeoutText.setText(owner.setting.timeoutLabels[owner.setting.timeoutIndex]);
            owner.setting.profileValues.put(
                    "screen_timeout", owner.setting.timeoutValues[owner.setting.timeoutIndex]);
            dialog.dismiss();
        }
    }
}
