/*
 * Adapts a list of maps to radio-button rows that show each map's displayName value. The public
 * selectedPosition field marks the single row to show as checked, and callers may change it.
 */
package com.lornevan.superprofile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornevan.superprofile.R;

import java.util.List;
import java.util.Map;

public final class ProfileMapAdapter extends BaseAdapter {

	private List profiles;

	/**
	 * -1 means no row is checked.
	 */
	public int selectedPosition = -1;

	private RadioButton radioButton;
	private TextView nameView;

	private LayoutInflater inflater;

	public ProfileMapAdapter(Context context, List profiles) {

		this.profiles = profiles;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return profiles.size();
	}

	@Override
	public final Object getItem(int position) {
		return profiles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView,
							  ViewGroup parent) {

		// Each call inflates a new row, so the radio keeps the layout's initial state and only the
		// selected position is checked here.
		View view = inflater.inflate(R.layout.tableprofile_list_row,
				null);
		
		nameView = (TextView) view.findViewById(R.id.name);
		radioButton = (RadioButton) view.findViewById(R.id.radio);
		// The radio cannot be clicked by itself; it only shows the selection.
		radioButton.setClickable(false);
		
		// Each item must be a Map holding a CharSequence under displayName, or the casts throw.
		Map profile = (Map) profiles.get(position);

		nameView.setText((CharSequence) profile.get("displayName"));
		if (selectedPosition == position) {
			radioButton.setChecked(true);
		}

		return view;
	}
}
