/*
 * Builds rows for a list of names, each with a label and a radio button the user can't click
 * directly, checked when its position equals selectedPosition. Single-byte names always show
 * whole.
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

public final class WidgetProfileAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater mInflater;
	private TextView name;
	private RadioButton radio;
	/**
	 * Starts at -1 so no radio is checked until a caller picks a position.
	 */
	public int selectedPosition = -1;

	public WidgetProfileAdapter(Context context, List items) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so a radio checked here never carries over to another
		// position.
		convertView = mInflater.inflate(R.layout.only_widget_list_row, null);
		name = (TextView) convertView.findViewById(R.id.name);
		radio = (RadioButton) convertView.findViewById(R.id.radio);
		radio.setClickable(false);

		String placeName = (String) items.get(position);

		String displayName;

		if (placeName.getBytes().length != placeName.length()) { // placeName
																	// contains
																	// multi-byte
																	// characters
			if (placeName.length() > 15) {
				// A multi-byte name of 16 or more characters keeps 13 and gains "...", so it
				// displays as 16 characters.
				displayName = new StringBuilder(placeName.substring(0, 13))
						.append("...").toString();
			} else {
				displayName = placeName;
			}
		} else { // placeName contains only single-byte characters
			displayName = placeName;
		}

		name.setText(displayName);

		if (selectedPosition == position) {
			radio.setChecked(true);
		}

		return convertView;
	}

}
