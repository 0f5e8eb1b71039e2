/*
 * A dialog button listener that finishes the activity it was built with, whichever button was
 * pressed, so any click closes that screen.
 */
package com.lornevan.superprofile.core;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	  private final Activity activity;

	  FinishOnClickListener(Activity activity) 
	  {
	    this.activity = activity;
	  }
	  
	  @Override
	  public final void onClick(DialogInterface dialogInterface, int i)
	  {
		  activity.finish();
	  }
}
