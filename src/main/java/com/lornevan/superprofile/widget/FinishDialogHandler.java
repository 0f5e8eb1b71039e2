/*
 * Handler that finishes its TableDialogActivity on every message, whatever its contents, then
 * hands the message to the base Handler.
 */
package com.lornevan.superprofile.widget;

import android.os.Handler;
import android.os.Message;

final class FinishDialogHandler extends Handler {
    private TableDialogActivity activity;

    FinishDialogHandler(TableDialogActivity activity) {
        super();
		this.activity = activity;
    }

    @Override 
    public final void handleMessage(Message message) {
    	activity.finish();
		super.handleMessage(message);
	}
	
}
