/*
 * Toggles the bluetooth row of the profile editor between an ignore mode and a set mode on each
 * click. The mode lives in the image's R.id.tag_key tag: soundOffState marks ignore, Integer 0
 * marks set, and the matching bluetooth_state goes into the activity's values.
 */
package com.lornevan.superprofile;

import android.view.View;

final class BluetoothToggleListener2 implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    BluetoothToggleListener2(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // currentTag is an activity field shared with the other toggle listeners, so it holds this
        // image's tag only until the next click. A missing tag falls to the else branch, so the
        // first click enters ignore mode.
        activity.currentTag = (Integer) activity.bluetoothImage
                .getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            // On leaving ignore mode, the checkbox's current state picks on or off.
            if (activity.bluetoothCheck.isChecked()) {
                activity.bluetoothImage.setImageBitmap(activity.bluetoothBitmap);
                activity.values.put("bluetooth_state",
                        SettingConstants.bluetoothOnState);
            } else {
                activity.bluetoothImage
                        .setImageBitmap(activity.bluetoothDarkBitmap);
                activity.values.put("bluetooth_state",
                        SettingConstants.bluetoothOffState);
            }
            activity.bluetoothImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.bluetoothCheck.setVisibility(View.VISIBLE);
            activity.bluetoothIgnore.setVisibility(View.GONE);
        } else {

            activity.bluetoothImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.bluetoothImage
                    .setImageBitmap(activity.bluetoothNotChangeBitmap);
            activity.bluetoothCheck.setVisibility(View.GONE);
            activity.bluetoothIgnore.setVisibility(View.VISIBLE);
            activity.values.put("bluetooth_state",
                    SettingConstants.soundOffState);
        }
    }

}
