package com.lornevan.superprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 图标的显示和消失广播接收器
 *
 */
final class MainActivityActionReceiver extends BroadcastReceiver {

    //父Activity
    private MainActivity activity;

    MainActivityActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    /* 
     * 接收到图标的显示与隐藏广播,改变视图
     */
    @Override
    public void onReceive(Context context, Intent intent) {

    	//获取广播的Action
    	String action = intent.getAction();

    	//隐藏图标
    	if (activity.statusIcon != null) {
    		// statusIcon is only touched when it is non-null. The destroy check below runs either
    		// way.
    		if (action.equals(SettingConstants.imgDisableAction)) {
    			activity.statusIcon.setVisibility(View.GONE);
    		} 

    		//显示图标
    		else if (action.equals(SettingConstants.imgEnableAction)) {
    			activity.statusIcon.setVisibility(View.VISIBLE);
    		}
    	}

    	//收到销毁广播时结束MainActivity
    	if(action.equals(SettingConstants.destroyMainAction)) {
    		// stopAllAndExit is called with the activity before finish(). It runs for the destroy
    		// action even when statusIcon is null.
    		activity.stopAllAndExit(activity);
    		activity.finish();
    	}
    }

}
