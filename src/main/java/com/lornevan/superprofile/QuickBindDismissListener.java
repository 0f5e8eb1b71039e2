/*
 * Closes the quick-bind activity when the view is clicked, without saving a binding or setting a
 * result.
 */
package com.lornevan.superprofile;

import android.view.View;

final class QuickBindDismissListener implements View.OnClickListener {
    private QuickBindActivity activity;

    QuickBindDismissListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
