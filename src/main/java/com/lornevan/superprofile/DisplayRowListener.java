/*
 * Expands or collapses the display section on each click, using the Integer tag on displayRow as
 * its open or closed state. A tag of wifiOffState shows the hidden layout and sets wifiOnState,
 * and wifiOnState does the reverse.
 */
package com.lornevan.superprofile;

import android.view.View;

final class DisplayRowListener implements View.OnClickListener {
    private EditPvSetting setting;

    DisplayRowListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer set before the first click. A null tag throws here, and a
        // value matching neither constant leaves the row unchanged.
        Integer stateTag = (Integer) setting.displayRow.getTag();
        if (stateTag.equals(SettingConstants.wifiOffState)) {
            setting.displayImage.setImageBitmap(setting.displayIconBitmap);
            setting.displaySelectImage.setImageBitmap(setting.expandArrowBitmap);
            setting.displayHideLayout.setVisibility(View.VISIBLE);
            setting.displayRow.setTag(SettingConstants.wifiOnState);
        } else if (stateTag.equals(SettingConstants.wifiOnState)) {
            setting.displayImage.setImageBitmap(setting.displayDarkBitmap);
            setting.displaySelectImage.setImageBitmap(setting.collapseArrowBitmap);
            setting.displayHideLayout.setVisibility(View.GONE);
            setting.displayRow.setTag(SettingConstants.wifiOffState);
        }
    }
}
