/*
 * Toggles the vibrate row of the profile editor between an ignore mode and a set mode on each
 * click. The image's R.id.tag_key tag holds the mode: soundOffState means ignore. In set mode, the
 * checkbox's current state picks on or off, showing the bright or dark icon, and vibrate_state in
 * the activity's values records it.
 */
package com.lornevan.superprofile;

import android.view.View;

final class VibrateToggleListener2 implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    VibrateToggleListener2(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.vibrateImage
                .getTag(R.id.tag_key);
        // A null tag fails this test, so a row without a tag goes into ignore mode on its first
        // click.
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            if (activity.vibrateCheck.isChecked()) {
                activity.vibrateImage.setImageBitmap(activity.vibrateBrightBitmap);
                activity.values.put("vibrate_state",
                        SettingConstants.vibrateOnState);
            } else {
                activity.vibrateImage.setImageBitmap(activity.vibrateDarkBitmap);
                activity.values.put("vibrate_state",
                        SettingConstants.vibrateOffState);
            }
            activity.vibrateImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.vibrateCheck.setVisibility(View.VISIBLE);
            activity.vibrateIgnore.setVisibility(View.GONE);
        } else {

            // vibrate_state gets the same soundOffState marker that the tag uses for ignore mode.
            activity.vibrateImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.vibrateImage
                    .setImageBitmap(activity.vibrateNotChangeBitmap);
            activity.vibrateCheck.setVisibility(View.GONE);
            activity.vibrateIgnore.setVisibility(View.VISIBLE);
            activity.values.put("vibrate_state",
                    SettingConstants.soundOffState);
        }
    }

}
