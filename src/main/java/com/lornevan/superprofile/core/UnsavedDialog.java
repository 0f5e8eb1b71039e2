/*
 * Builds and shows a prompt about unsaved settings. The confirm button gets a
 * FinishOnClickListener built from the activity, and cancel has no listener, so it only closes the
 * dialog.
 */
package com.lornevan.superprofile.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.lornevan.superprofile.R;

public final class UnsavedDialog {
    public static void showUnsavedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.str_sys_prompt);
        builder.setMessage(R.string.str_sys_setting_nosave);
        builder.setPositiveButton(R.string.str_bt_sure, new FinishOnClickListener(activity));
        builder.setNegativeButton(R.string.str_bt_cancel, null);
        builder.show();
    }
}
