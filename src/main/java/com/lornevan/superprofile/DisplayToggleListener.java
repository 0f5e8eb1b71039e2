/*
 * Toggles the display row of the profile editor between an ignore mode and a set mode on each
 * click. The image's R.id.tag_key tag holds the mode: soundOffState marks ignore and Integer 0
 * marks set. The listener also enables or disables the row and shows or hides its detail layout
 * and arrow, then records dispaly_state in the activity's values.
 */
package com.lornevan.superprofile;

import android.view.View;

final class DisplayToggleListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    DisplayToggleListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.displayImage
                .getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            // 选中
            Integer rowTag = (Integer) activity.displayRow.getTag();
            // A row tag equal to wifiOffState keeps the detail layout collapsed with the arrowV
            // image. Any other row tag, or none, expands it with arrowT.
            if (rowTag != null && rowTag.equals(SettingConstants.wifiOffState)) {
                activity.displaySelectImage.setImageBitmap(activity.arrowVBitmap);
                activity.displayHideLayout.setVisibility(View.GONE);
                activity.displayImage.setImageBitmap(activity.displayBitmap);
            } else {
                activity.displayImage.setImageBitmap(activity.displayBitmap);
                activity.displaySelectImage.setImageBitmap(activity.arrowTBitmap);
                activity.displayHideLayout.setVisibility(View.VISIBLE);
            }
            activity.displayRow.setEnabled(true);

            activity.displayImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.displayIgnore.setVisibility(View.GONE);
            activity.displaySelectImage.setVisibility(View.VISIBLE);
            // The key is stored exactly as spelled here, so anything reading values must use the
            // same string.
            activity.values
                    .put("dispaly_state", SettingConstants.displayOnState);
        } else {
            // Ignore mode disables the row and hides its detail layout, so the row's settings
            // cannot be opened.
            activity.displayRow.setEnabled(false);
            activity.displayImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.displayImage.setImageBitmap(activity.displayNotChangeBitmap);
            activity.displayIgnore.setVisibility(View.VISIBLE);
            activity.displaySelectImage.setVisibility(View.GONE);
            activity.displayHideLayout.setVisibility(View.GONE);
            activity.values
                    .put("dispaly_state", SettingConstants.soundOffState);
        }

    }

}
