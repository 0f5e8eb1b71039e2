/*
 * Expands or collapses the sound controls section, with the Boolean tag on soundControlImage
 * recording whether the section is open.
 */
package com.lornevan.superprofile;

import android.view.View;

final class ToggleVisibilityListener implements View.OnClickListener {
    private EditPvSetting setting;

    ToggleVisibilityListener(EditPvSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a Boolean set before the first click. A null tag fails when it is
        // unboxed.
        boolean isExpanded = (Boolean) setting.soundControlImage.getTag();
        if (isExpanded) {
            setting.soundControlImage.setImageBitmap(setting.collapseArrowBitmap);
            setting.soundHideLayout.setVisibility(View.GONE);
            // The tag is flipped in the same branch that changes visibility, so the next click
            // goes the other way.
            setting.soundControlImage.setTag(Boolean.valueOf(false));
        } else {
            setting.soundControlImage.setImageBitmap(setting.expandArrowBitmap);
            setting.soundHideLayout.setVisibility(View.VISIBLE);
            setting.soundControlImage.setTag(Boolean.valueOf(true));
        }
    }
}
