package com.lornevan.superprofile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

/**
 * Click handler that keeps dayBox and the six check boxes from ending up all unchecked.
 */
final class RepeatToggleListener implements View.OnClickListener{
	
	private final CheckBox dayBox;
	private final RadioButton onceRadio;
	private final RadioButton everyDayRadio;
	private final RadioButton weeklyRadio;
	private final RadioButton workDayRadio;
	private final RadioButton customRadio;
	private final CheckBox otherDayBox1;
	private final CheckBox otherDayBox2;
	private final CheckBox otherDayBox3;
	private final CheckBox otherDayBox4;
	private final CheckBox otherDayBox5;
	private final CheckBox otherDayBox6;
	
	private SettingTimeActivity activity;
	
	RepeatToggleListener(SettingTimeActivity activity, CheckBox dayBox, RadioButton onceRadio,
			RadioButton everyDayRadio, RadioButton weeklyRadio, RadioButton workDayRadio, 
			RadioButton customRadio, CheckBox otherDayBox1, CheckBox otherDayBox2, CheckBox otherDayBox3,
			CheckBox otherDayBox4, CheckBox otherDayBox5, CheckBox otherDayBox6){
		this.activity = activity;
		this.dayBox = dayBox;
		this.onceRadio = onceRadio;
		this.everyDayRadio = everyDayRadio;
		this.weeklyRadio = weeklyRadio;
		this.workDayRadio = workDayRadio;
		this.customRadio = customRadio;
		this.otherDayBox1 = otherDayBox1;
		this.otherDayBox2 = otherDayBox2;
		this.otherDayBox3 = otherDayBox3;
		this.otherDayBox4 = otherDayBox4;
		this.otherDayBox5 = otherDayBox5;
		this.otherDayBox6 = otherDayBox6;
	}


	public final void onClick(View view) {
		// isChecked() gives the state after the click. When dayBox is checked, the five
		// radio buttons go to checkOnlyLast and the check boxes are left alone.
		if(dayBox.isChecked()){
			SettingTimeActivity.checkOnlyLast(onceRadio, everyDayRadio, weeklyRadio, workDayRadio, customRadio);
		}else if(!otherDayBox1.isChecked() && !otherDayBox2.isChecked() && !otherDayBox3.isChecked() && 
				!otherDayBox4.isChecked() && !otherDayBox5.isChecked() && !otherDayBox6.isChecked()){
			// Re-checks dayBox only when all six check boxes are unchecked, so clearing it
			// with nothing else chosen does not stick.
			dayBox.setChecked(true);
		}
			
	}
}
