/*
 * Runnable that asks the receiver's activity to reload its profiles; it keeps only the receiver
 * and reads holder.activity again on each run, so the reload uses the current pendingSettings.
 */
package com.lornevan.superprofile;

final class DelayedSettingsRunnable implements Runnable {

    private ProfileStatusReceiver holder;

    DelayedSettingsRunnable(ProfileStatusReceiver receiver) {
        holder = receiver;
    }

    //有待应用的设置时按其两个标志应用,否则均以false应用
    @Override
    public void run() {  
        if(holder.activity.pendingSettings != null)
            holder.activity.reloadProfiles(holder.activity.pendingSettings.first, holder.activity.pendingSettings.second);
        else
            holder.activity.reloadProfiles(false, false);
    }

}
