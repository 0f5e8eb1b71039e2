/*
 * Records a tapped list row in TableProfileSetting: the name at that position, the adapter's
 * highlighted position, and the profileSelected flag that the Save button checks.
 */
package com.lornevan.superprofile.widget;

import android.view.View;
import android.widget.AdapterView;

final class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	private TableProfileSetting setting;

	ProfileItemClickListener(TableProfileSetting setting) {
		this.setting = setting;
	}
    @Override
    public final void onItemClick(
    AdapterView<?> parent,View view,int position,long id){
        this.setting.selectedProfile = this.setting.profileNames[position];// 保存选择的项
        this.setting.adapter.selectedPosition = position;
        // notifyDataSetChanged redraws the list so the new selectedPosition is shown.
        this.setting.adapter.notifyDataSetChanged();
        this.setting.profileSelected = 1;
    }
}
