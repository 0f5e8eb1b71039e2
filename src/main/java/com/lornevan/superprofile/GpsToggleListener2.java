/*
 * Toggles the GPS row of the profile editor between an ignore mode and a set mode on each click.
 * The image's R.id.tag_key tag holds the mode: soundOffState means ignore. On leaving ignore mode,
 * the checkbox's current state picks on or off, and gps_state in the activity's values records the
 * result.
 */
package com.lornevan.superprofile;

import android.view.View;

final class GpsToggleListener2 implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    GpsToggleListener2(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.gpsImage.getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            if (activity.gpsCheck.isChecked()) {
                activity.gpsImage.setImageBitmap(activity.gpsBitmap);
                activity.values.put("gps_state", SettingConstants.gpsOnState);
            } else {
                activity.gpsImage.setImageBitmap(activity.gpsDarkBitmap);
                activity.values.put("gps_state", SettingConstants.gpsOffState);
            }
            // Integer 0 is the set-mode tag. Any tag other than soundOffState sends the next click
            // to ignore mode.
            activity.gpsImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.gpsCheck.setVisibility(View.VISIBLE);
            activity.gpsIgnore.setVisibility(View.GONE);
        } else {

            activity.gpsImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.gpsImage.setImageBitmap(activity.gpsNotChangeBitmap);
            activity.gpsCheck.setVisibility(View.GONE);
            activity.gpsIgnore.setVisibility(View.VISIBLE);
            activity.values.put("gps_state", SettingConstants.soundOffState);
        }
    }

}
