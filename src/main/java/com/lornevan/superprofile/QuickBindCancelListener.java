/*
 * Closes the quick-bind activity on click, without saving a binding or setting a result.
 */
package com.lornevan.superprofile;

import android.view.View;

final class QuickBindCancelListener implements View.OnClickListener {
    private QuickBindActivity activity;

    QuickBindCancelListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
