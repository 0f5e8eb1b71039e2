/*
 * Closes the quick-bind activity on click, without saving a binding or setting a result.
 */
package com.lornevan.superprofile;

import android.view.View;

final class QuickBindBackListener implements View.OnClickListener {
    private QuickBindActivity activity;

    QuickBindBackListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
