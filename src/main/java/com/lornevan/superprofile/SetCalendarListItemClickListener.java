package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

final class SetCalendarListItemClickListener implements AdapterView.OnItemClickListener {

    //父Activity
    private SetCalendarActivity activity;

    //情景列表
    private final List items;
    private final Button button;
    private final AlertDialog dialog;

    SetCalendarListItemClickListener(SetCalendarActivity activity, List items, Button button,
            AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.button = button;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     * 用户选择情景更新Button
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items must be in the same order as the dialog's list, because position indexes it
        // directly. The chosen entry becomes pendingProfile and the button text.
        activity.pendingProfile = (String)items.get(position);
        button.setText(activity.pendingProfile);

        // profileCleared is true only for the first entry, at position 0. Any other choice sets it
        // to false, even if it was true before.
        if(position == 0) 
            activity.profileCleared = true;
        else 
            activity.profileCleared = false;

        //关闭弹出列表
        dialog.dismiss();
    }

}
