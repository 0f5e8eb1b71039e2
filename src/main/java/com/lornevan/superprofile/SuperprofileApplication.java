/*
 * Sets the Dalvik runtime's target heap utilization to 0.75 when the application process starts.
 */
package com.lornevan.superprofile;

import android.app.Application;

import dalvik.system.VMRuntime;

public class SuperprofileApplication extends Application {
	  @Override
	  public void onCreate() {
	    super.onCreate();
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
	  }
}
