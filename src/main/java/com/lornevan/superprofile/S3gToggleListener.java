/*
 * Toggles the mobile-data row of the profile editor between an ignore mode and a set mode on each
 * click. The network image's R.id.tag_key tag holds the mode: soundOffState means ignore. In set
 * mode, the threeG checkbox's current state picks on or off, and s3g_state in the activity's
 * values records it.
 */
package com.lornevan.superprofile;

import android.view.View;

final class S3gToggleListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    S3gToggleListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.networkImage
                .getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            // Only the checkbox's existing state is read here; the click does not change it.
            if (activity.threeGCheck.isChecked()) {
                activity.networkImage.setImageBitmap(activity.s3gBitmap);
                activity.values.put("s3g_state", SettingConstants.s3gOnState);
            } else {
                activity.networkImage.setImageBitmap(activity.networkDarkBitmap);
                activity.values
                        .put("s3g_state", SettingConstants.s3gOffState);
            }
            activity.networkImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.threeGCheck.setVisibility(View.VISIBLE);
            activity.threeGIgnore.setVisibility(View.GONE);
        } else {
            activity.networkImage
                    .setImageBitmap(activity.networkNotChangeBitmap);
            // This tag is what the next click checks to switch the row back into set mode.
            activity.networkImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.threeGCheck.setVisibility(View.GONE);
            activity.threeGIgnore.setVisibility(View.VISIBLE);
            activity.values.put("s3g_state", SettingConstants.soundOffState);
        }

    }

}
