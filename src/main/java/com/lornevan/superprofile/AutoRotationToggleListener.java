package com.lornevan.superprofile;

import android.view.View;

final class AutoRotationToggleListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    AutoRotationToggleListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This stores 1 or 0 instead of a boolean. isChecked already reflects this click.
        if (activity.autoRotationCheck.isChecked()) {
            activity.values.put("auto_rotation_state", 1);
        } else {
            activity.values.put("auto_rotation_state", 0);
        }
    }
}
