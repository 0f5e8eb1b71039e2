package com.lornevan.superprofile;

import android.view.View;

final class AutoRotationToggleListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    AutoRotationToggleListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This stores autoRotationOnState or noneState instead of a boolean. isChecked already
        // reflects this click.
        if (activity.autoRotationCheck.isChecked()) {
            activity.values.put("auto_rotation_state", SettingConstants.autoRotationOnState);
        } else {
            activity.values.put("auto_rotation_state", SettingConstants.noneState);
        }
    }
}
