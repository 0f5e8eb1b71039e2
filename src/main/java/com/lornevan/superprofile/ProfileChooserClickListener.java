/*
 * Opens a dialog that lists the stored profile names with a none entry at the top. The row
 * matching the button's current text is preselected. A click is handed to
 * ProfileChoiceClickListener, which updates the activity and closes the dialog.
 */
package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.superprofile.ui.TableProfileAdapter;

import java.util.List;

final class ProfileChooserClickListener implements View.OnClickListener {
    private QuickBindActivity activity;

    ProfileChooserClickListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        Button button = this.activity.profileButton;

        // Inserting at index 0 requires getProfileNames to return a modifiable list. It also
        // shifts every profile down one row, and ProfileChoiceClickListener relies on that shift.
        List profileNames = activity.profileDb.getProfileNames();
        profileNames.add(0, context.getString(R.string.str_dialog_profile_none));

        LayoutInflater inflater = LayoutInflater.from(context);
        View chooserLayout = inflater.inflate(R.layout.choose_profile_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        View titleView = inflater.inflate(R.layout.activate_dialog_title_layout, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText(activity.getText(R.string.str_chose_profile));
        dialog.setCustomTitle(titleView);
        ListView list = (ListView) chooserLayout.findViewById(R.id.list);
        TableProfileAdapter adapter = new TableProfileAdapter(context,
                profileNames);

        // The row whose text matches the button is preselected. Text that is not in the list
        // selects row 0, the none entry.
        String profileText = button.getText().toString();
        if (profileText != null) {
            int index = profileNames.indexOf(profileText);
            if (index != -1) {
                adapter.selectedPosition = index;
            } else {
                adapter.selectedPosition = 0;
            }
        }
        list.setAdapter(adapter);

        dialog.setView(chooserLayout, 0, 0, 0, 0);
        // The adapter and the click listener get the same list, so a clicked position always maps
        // to the name shown in that row.
        list.setOnItemClickListener(new ProfileChoiceClickListener(activity,
                profileNames, button, dialog));
        dialog.show();
    }
}
