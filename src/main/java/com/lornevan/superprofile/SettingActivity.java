/*
 * Settings screen for the auto-run switch and the default profile, both kept in
 * KeepAppRunService.preferences. onCreate takes both values from saved state when present,
 * otherwise from preferences. If the stored default is not in the database, it is replaced by
 * "Normal", which is stored at once. The auto-run image holds its on/off value as a Boolean tag
 * that onSaveInstanceState reads back. originalProfile records the default shown on entry so the
 * back key can tell whether it changed.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.ui.TableProfileAdapter;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.List;

public class SettingActivity extends Activity {

	ProfileDatabase2 profileDb;
	Button defaultProfileButton;
	ImageView autoRunCheckbox;
	TableProfileAdapter profileAdapter;
	String pendingProfile;
	private String originalProfile = "";
	
	// Shows the dialog for picking the default profile, pre-selecting the one on the button.
	static void showProfileChooser(SettingActivity activity, Context context, ProfileDatabase2 profileDatabase, Button button) {
		// The list holds only the database's profile names. When the button text matches none of
		// them, no row is pre-selected.
		List profiles = profileDatabase.getProfileNames();
		LayoutInflater inflater = LayoutInflater.from(context);
		View chooserLayout = inflater.inflate(R.layout.choose_profile_dialog, null);
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View chooseDialogTitleView = inflater.inflate(R.layout.activate_dialog_title_layout, null);
		((TextView)chooseDialogTitleView.findViewById(R.id.title)).setText(activity.getText(R.string.str_chose_profile));
		ListView listView = (ListView) chooserLayout.findViewById(R.id.list);
		// Stored on the activity, replacing the adapter from any earlier opening of the dialog.
		activity.profileAdapter = new TableProfileAdapter(context, profiles);
		String calledProfileName = button.getText().toString();
		if(calledProfileName != null) {
			int profilePos = profiles.indexOf(calledProfileName);
			if( -1 != profilePos ) {
				activity.profileAdapter.selectedPosition = profilePos;
			}
		}
		listView.setAdapter(activity.profileAdapter);
		alertDialog.setCustomTitle(chooseDialogTitleView);
		alertDialog.setView(chooserLayout, 0, 0, 0, 0);
		listView.setOnItemClickListener(new SettingItemClickListener(activity, profiles, button, alertDialog));
		alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.setting_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
		
		profileDb = ProfileDatabase2.getInstance(this);
		defaultProfileButton = (Button) this.findViewById(R.id.set_default_profile);
		
		autoRunCheckbox = (ImageView) this.findViewById(R.id.checkbox_enable);	
		
		autoRunCheckbox.setOnClickListener(new SettingAutorunToggleListener(this));
		
		defaultProfileButton.setOnClickListener(new SettingSaveListener(this));
		if(savedInstanceState != null ){
			// Every path sets a Boolean tag on the image, because onSaveInstanceState casts and
			// unboxes it.
			boolean autoRunBoolean = savedInstanceState.getBoolean("autoRunCheckbox");
			if(autoRunBoolean){
				autoRunCheckbox.setTag(true);
				autoRunCheckbox.setImageResource(R.drawable.checkbox_enable);			
			}else{
				autoRunCheckbox.setTag(false);
				autoRunCheckbox.setImageResource(R.drawable.checkbox_disable);
			}
			defaultProfileButton.setText(savedInstanceState.getString("defaultProfileButton"));	
			originalProfile = savedInstanceState.getString("defaultProfileNameBefor");
		} else {
			// Needs KeepAppRunService.preferences to be non-null here, since the null check in
			// onResume runs only after onCreate.
			boolean autorun = KeepAppRunService.preferences.getBoolean("autorun", false);
			if(autorun){
				autoRunCheckbox.setTag(true);
				autoRunCheckbox.setImageResource(R.drawable.checkbox_enable);			
			}else{
				autoRunCheckbox.setTag(false);
				autoRunCheckbox.setImageResource(R.drawable.checkbox_disable);
			}
			String profileName = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
			// When the stored name is not a profile in the database, "Normal" is written back,
			// shown and taken as the original.
			if(profileDb.hasProfile(profileName)) {
				defaultProfileButton.setText(profileName);
				originalProfile = profileName;
			} else {
				SharedPreferences.Editor editor = KeepAppRunService.preferences.edit();
				editor.putString(SettingConstants.defaultProfileKey, "Normal");
				editor.commit();
				defaultProfileButton.setText("Normal");
				originalProfile = "Normal";
			}
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		if( profileDb != null )
			profileDb.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Leaving with a changed default profile sends the
		// "com.lornevan.superprofile.WifiActivity" broadcast. The change is compared with the
		// value shown on entry or restored from saved state.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
		profileDb.getActiveProfileName();			
		if(!defaultProfileButton.getText().toString().equals(originalProfile)){
			sendBroadcast(new Intent("com.lornevan.superprofile.WifiActivity"));
		}
		}
		return super.onKeyDown(keyCode, event);
	}
   @Override
   protected void onResume() {
	   super.onResume();
	   if(KeepAppRunService.preferences == null){
		   finish();	   
	   }
   }
   
   @Override
	protected void onSaveInstanceState(Bundle outState) {
		// The cast relies on the Boolean tag set in onCreate.
		outState.putBoolean("autoRunCheckbox", (Boolean)autoRunCheckbox.getTag());
		outState.putString("defaultProfileButton", defaultProfileButton.getText().toString());
		outState.putString("defaultProfileNameBefor", originalProfile);
		super.onSaveInstanceState(outState);
	}
   
}
