/*
 * Saves the quick Wi-Fi binding when clicked by passing the activity, context and profile database
 * to QuickBindActivity.saveWifiBinding.
 */
package com.lornevan.superprofile;

import android.content.Context;
import android.view.View;

import com.lornevan.superprofile.database.ProfileDatabase2;

final class QuickBindApplyListener implements View.OnClickListener {
    private final ProfileDatabase2 profile;
    private final Context context;
    private QuickBindActivity activity;

    QuickBindApplyListener(QuickBindActivity activity, Context context,
            ProfileDatabase2 profile) {
        this.activity = activity;
        this.context = context;
        this.profile = profile;
    }

    @Override
    public final void onClick(View view) {
        // The context and database are the ones given at construction, not ones read from the
        // activity at click time.
        QuickBindActivity.saveWifiBinding(activity, context, profile);
    }
}
