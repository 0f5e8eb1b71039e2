package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler with the same rule as the repeat toggle: mainCheckBox and the six check boxes are
 * never all left unchecked.
 */
final class WeekdayToggleListener implements View.OnClickListener{
	
	private final CheckBox mainCheckBox;
	private final RadioButton radioFirst;
	private final RadioButton radioSecond;
	private final RadioButton radioThird;
	private final RadioButton radioFourth;
	private final RadioButton radioFifth;
	private final CheckBox checkFirst;
	private final CheckBox checkSecond;
	private final CheckBox checkThird;
	private final CheckBox checkFourth;
	private final CheckBox checkFifth;
	private final CheckBox checkSixth;
	
	private SettingTimeActivity activity;
	
	WeekdayToggleListener(SettingTimeActivity activity, CheckBox mainCheckBox, RadioButton radioFirst,
			RadioButton radioSecond, RadioButton radioThird, RadioButton radioFourth, 
			RadioButton radioFifth, CheckBox checkFirst, CheckBox checkSecond, CheckBox checkThird,
			CheckBox checkFourth, CheckBox checkFifth, CheckBox checkSixth){
		this.activity = activity;
		this.mainCheckBox = mainCheckBox;
		this.radioFirst = radioFirst;
		this.radioSecond = radioSecond;
		this.radioThird = radioThird;
		this.radioFourth = radioFourth;
		this.radioFifth = radioFifth;
		this.checkFirst = checkFirst;
		this.checkSecond = checkSecond;
		this.checkThird = checkThird;
		this.checkFourth = checkFourth;
		this.checkFifth = checkFifth;
		this.checkSixth = checkSixth;
	}

	public final void onClick(View arg0) {
		// A checked mainCheckBox sends the five radio buttons to uncheckRadioButtons. The six
		// check boxes keep their state.
		if(mainCheckBox.isChecked()){
			SettingTimeActivity.checkOnlyLast(radioFirst, radioSecond, radioThird, radioFourth, radioFifth);
		}else if(!checkFirst.isChecked() && !checkSecond.isChecked() && !checkThird.isChecked() && 
				!checkFourth.isChecked() && !checkFifth.isChecked() && !checkSixth.isChecked()){
			// Reached only when every one of the six check boxes is unchecked, so mainCheckBox is
			// turned back on.
			mainCheckBox.setChecked(true);
		}
			
	}
}
