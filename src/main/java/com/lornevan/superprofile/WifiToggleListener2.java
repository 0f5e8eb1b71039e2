/*
 * Toggles the Wi-Fi row of the profile editor between an ignore mode and a set mode on each click.
 * The image's R.id.tag_key tag holds the mode: soundOffState means ignore. In set mode, the
 * checkbox's current state picks the enabled or disabled icon, and wifi_state in the activity's
 * values records it. WifiCheckListener then keeps the value in step with later checkbox clicks.
 */
package com.lornevan.superprofile;

import android.view.View;

final class WifiToggleListener2 implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    WifiToggleListener2(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.wifiImage.getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            // 选中
            if (activity.wifiCheck.isChecked()) {
                activity.wifiImage.setImageBitmap(activity.wifiEnableBitmap);
                activity.values.put("wifi_state", SettingConstants.wifiOnState);
            } else {
                activity.wifiImage.setImageBitmap(activity.wifiDisableBitmap);
                activity.values.put("wifi_state", SettingConstants.wifiOffState);
            }
            // Integer 0 marks set mode, so the next click on the image returns the row to ignore
            // mode.
            activity.wifiImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.wifiCheck.setVisibility(View.VISIBLE);
            activity.wifiIgnore.setVisibility(View.GONE);

        } else {
            // In ignore mode the checkbox is hidden, so WifiCheckListener cannot overwrite the
            // soundOffState marker stored below.
            activity.wifiImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.wifiImage.setImageBitmap(activity.wifiNotChangeBitmap);
            activity.wifiCheck.setVisibility(View.GONE);
            activity.wifiIgnore.setVisibility(View.VISIBLE);
            activity.values.put("wifi_state", SettingConstants.soundOffState);
        }
    }

}
