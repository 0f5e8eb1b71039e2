/*
 * Toggles the ringer row of the profile editor between an ignore mode and a set mode on each
 * click. The image's R.id.tag_key tag holds the mode: soundOffState means ignore. In set mode, the
 * silence checkbox picks silent or normal. It also enables or disables the ringtone and
 * notification seek bars, and stores ringer_mode in the activity's values.
 */
package com.lornevan.superprofile;

import android.view.View;

final class RingerToggleListener implements View.OnClickListener {
    private EditOrNewPvActivity activity;

    RingerToggleListener(EditOrNewPvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentTag = (Integer) activity.soundImage
                .getTag(R.id.tag_key);
        if (activity.currentTag != null
                && SettingConstants.soundOffState.equals(activity.currentTag)) {
            // The checkbox's current state picks the mode. Silent shows silentBitmap. Otherwise
            // the mode is normal, the icon is silentDisBitmap and both seek bars can be used.
            if (activity.silenceCheck.isChecked()) { // 静音模式,不能控制音量大小
                activity.ringtoneSeek.setEnabled(false);
                activity.notiSeek.setEnabled(false);
                activity.soundImage.setImageBitmap(activity.silentBitmap);
                activity.values.put("ringer_mode",
                        SettingConstants.ringerSilentState);
            } else {
                activity.ringtoneSeek.setEnabled(true);
                activity.notiSeek.setEnabled(true);
                activity.soundImage.setImageBitmap(activity.silentDisBitmap);
                activity.values.put("ringer_mode",
                        SettingConstants.ringerNormalState);
            }
            // Integer 0 marks set mode, so the next click moves the row back to ignore mode.
            activity.soundImage.setTag(R.id.tag_key, Integer.valueOf(0));
            activity.silenceCheck.setVisibility(View.VISIBLE);
            activity.silenceIgnore.setVisibility(View.GONE);
        } else {
            // 不改变状态时，两个scek置为可选
            activity.ringtoneSeek.setEnabled(true);
            activity.notiSeek.setEnabled(true);
            activity.soundImage.setTag(R.id.tag_key,
                    SettingConstants.soundOffState);
            activity.soundImage
                    .setImageBitmap(activity.silentNotChangeBitmap);
            activity.silenceCheck.setVisibility(View.GONE);
            activity.silenceIgnore.setVisibility(View.VISIBLE);
            // ringer_mode gets the same soundOffState marker that the tag uses for ignore mode.
            activity.values.put("ringer_mode", SettingConstants.soundOffState);
        }

    }

}
