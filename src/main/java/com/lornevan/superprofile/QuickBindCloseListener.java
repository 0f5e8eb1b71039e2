/*
 * Closes the quick-bind activity on click, without saving a binding or setting a result.
 */
package com.lornevan.superprofile;

import android.view.View;

final class QuickBindCloseListener implements View.OnClickListener {
    private QuickBindActivity activity;

    QuickBindCloseListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
