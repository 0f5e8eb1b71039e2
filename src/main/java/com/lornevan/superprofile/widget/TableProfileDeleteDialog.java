/*
 * Activity opened by tapping a widget whose profile no longer exists. It sets its layout, shows a
 * short toast with the deleted-profile message in the centre of the screen, and finishes.
 */
package com.lornevan.superprofile.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.lornevan.superprofile.R;

public class TableProfileDeleteDialog extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_table_delete_dialog);
		Toast toast = Toast.makeText(TableProfileDeleteDialog.this,
									 TableProfileDeleteDialog.this.getResources().getText(R.string.str_sys_deleteprofile),
									 Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	    // Finishing inside onCreate ends the activity straight away; the toast stays on screen
	    // after it closes.
	    this.finish();
	}
}
