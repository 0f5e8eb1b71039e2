/*
 * Lists names as rows, each with a name label and a non-clickable radio button that is checked
 * only at selectedPosition. Rows are inflated fresh on every getView call, and longer names with
 * multi-byte characters are shortened.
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

public final class TableProfileAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater mInflater;
	private TextView name;
	private RadioButton radio;
	/**
	 * -1 checks no row; a caller sets it to a position to mark that row.
	 */
	public int selectedPosition = -1;

	public TableProfileAdapter(Context context, List items) {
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
		convertView = mInflater.inflate(R.layout.tableprofile_list_row, null);
		name = (TextView) convertView.findViewById(R.id.name);
		radio = (RadioButton) convertView.findViewById(R.id.radio);
		radio.setClickable(false);

		String placeName = (String) items.get(position);

		String displayName;

		// Only names whose default-charset bytes outnumber their characters are cut: over 15
		// characters keeps the first 13 plus "...", so an 18-character name shows as 16
		// characters.
		if (placeName.getBytes().length != placeName.length()) {
			if (placeName.length() > 15) {
				displayName = new StringBuilder(placeName.substring(0, 13))
						.append("...").toString();
			} else {
				displayName = placeName;
			}
		} else {
			displayName = placeName;
		}

		name.setText(displayName);

		if (selectedPosition == position) {
			radio.setChecked(true);
		}

		return convertView;
	}

}
