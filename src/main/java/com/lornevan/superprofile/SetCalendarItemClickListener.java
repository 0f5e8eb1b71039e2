package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.Map;

/**
 * 具体某条日历项点击监听器
 *
 */
final class SetCalendarItemClickListener implements AdapterView.OnItemClickListener {

    //父Activity
    private SetCalendarActivity activity;

    //用于更新当前选择日历的按钮
    private final Button button;

    //需要关闭的日历项列表对话框
    private final AlertDialog dialog;

    SetCalendarItemClickListener(SetCalendarActivity activity, Button button, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes calendars directly, so the adapter must list entries in the same
        // order. Each entry is a map whose displayName becomes pendingCalendar.
        activity.pendingCalendar = (String)((Map)activity.calendars.get(position)).get("displayName");
        // pendingCalendar is assigned even when it is null. The button changes only for a non-null
        // name, and the dialog closes either way.
        if(activity.pendingCalendar != null) {
            button.setText(activity.pendingCalendar);
        }
        dialog.dismiss();
    }

}
