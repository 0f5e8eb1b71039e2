/*
 * Expands or collapses the display section. The state is kept as an Integer tag on displayRow,
 * using the SettingConstants values wifiOffState and wifiOnState.
 */
package com.lornevan.superprofile;

import android.view.View;
import android.view.View.OnClickListener;

/**显示配置项的展开/收起开关
 * 
 * 文件名     ：EditOrNewPvSwitchListener.java
 *
 */
final class EditOrNewPvSwitchListener implements OnClickListener {

	private EditOrNewPvActivity activity;

	EditOrNewPvSwitchListener (EditOrNewPvActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only a tag equal to wifiOffState expands the section. A null tag or any other value,
		// wifiOnState included, collapses it and sets wifiOffState, so an unset row collapses on
		// the first click.
		Integer rowState = (Integer) (activity.displayRow.getTag());

		if (rowState != null && rowState.equals(SettingConstants.wifiOffState)) {
			activity.displaySelectImage.setImageBitmap(activity.arrowTBitmap); // 向下的三角形
			activity.displayHideLayout.setVisibility(View.VISIBLE);
			activity.displayRow.setTag(SettingConstants.wifiOnState); // 设置状态变为开启
		} else {
			activity.displaySelectImage.setImageBitmap(activity.arrowVBitmap); // 向左的三角箭头
			activity.displayHideLayout.setVisibility(View.GONE);
			activity.displayRow.setTag(SettingConstants.wifiOffState); // 设置状态变为关闭
		}
	}
	
}
