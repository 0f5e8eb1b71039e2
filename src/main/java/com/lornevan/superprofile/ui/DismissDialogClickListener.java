/*
 * Closes the given dialog when its view is clicked and does nothing else.
 */
package com.lornevan.superprofile.ui;

import android.view.View;

import com.lornevan.superprofile.PublicDialog;

final class DismissDialogClickListener implements View.OnClickListener{
	
	 	private ProfileListAdapter owner;
		private final PublicDialog dialog;
		
		DismissDialogClickListener(ProfileListAdapter owner, PublicDialog dialog ) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View v) {
			dialog.dismiss();
		}
		

}
