/*
 * Adapts a list of profile name strings to radio-button rows, checking each row whose name equals
 * the name given at construction.
 */
package com.lornevan.superprofile.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornevan.superprofile.R;

import java.util.List;

public final class ProfileNameAdapter extends BaseAdapter {

	private String selectedName;
	private List names;

	private RadioButton radioButton;
	private TextView nameView;

	private LayoutInflater inflater;

	public ProfileNameAdapter(Context context, List names, String selectedName) {
		this.names = names;
		inflater = LayoutInflater.from(context);
		this.selectedName = selectedName;
		Log.d("target", "    77777 ===================  "+selectedName);
	}

	@Override
	public final int getCount() {
		return names.size();
	}

	@Override
	public final Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		
		// Each item must be a non-null String, since it is cast and then compared with equals.
		String name = (String) names.get(position);
		
		// Each call inflates a new row, so a row starts from the layout's initial radio state.
		View view = inflater.inflate(R.layout.tableprofile_list_row,
				null);
		
		nameView = (TextView) view.findViewById(R.id.name);
		radioButton = (RadioButton) view.findViewById(R.id.radio);
		radioButton.setClickable(false);
		nameView.setText(name);
		// Matching is exact; a null selectedName checks no row, and duplicate names would all be
		// checked.
		if (name.equals(selectedName)) {
			radioButton.setChecked(true);
		}

		return view;
	}
}
