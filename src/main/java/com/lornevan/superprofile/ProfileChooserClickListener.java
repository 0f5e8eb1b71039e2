package com.lornevan.superprofile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.ui.TableProfileAdapter;

import java.util.List;

/**
 * Builds and shows a single-choice dialog of profile names, with a "none" entry first.
 */
final class ProfileChooserClickListener implements View.OnClickListener {
    private QuickBindActivity activity;

    ProfileChooserClickListener(QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        QuickBindActivity that = this.activity;
        Context context = this.activity;
        ProfileDatabase2 profileDb = this.activity.profileDb;
        Button button = this.activity.profileButton;

        // The "none" entry is inserted at index 0 of the returned list, shifting every stored
        // profile by one. ProfileChoiceClickListener relies on position 0 being "none".
        List profileNames = profileDb.getProfileNames();
        String none = context.getString(R.string.str_dialog_profile_none);
        profileNames.add(0, none);

        LayoutInflater li = LayoutInflater.from(context);
        View profileDialog = li.inflate(R.layout.choose_profile_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        View t = li.inflate(R.layout.activate_dialog_title_layout, null);
        TextView libTitle = (TextView) t.findViewById(R.id.title);
        libTitle.setText((String) that.getText(R.string.str_chose_profile));
        dialog.setCustomTitle(t);
        ListView list = (ListView) profileDialog.findViewById(R.id.list);
        TableProfileAdapter adapter = new TableProfileAdapter(context,
                profileNames);

        // The current button text preselects its row. Text not found in the list selects "none" at
        // position 0.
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

        // Zero spacing places the custom view flush with the dialog edges.
        dialog.setView(profileDialog, 0, 0, 0, 0);
        // The listener gets the same list the adapter shows, so click positions map straight to
        // names.
        list.setOnItemClickListener(new ProfileChoiceClickListener(that,
                profileNames, button, dialog));
        dialog.show();
    }
}
