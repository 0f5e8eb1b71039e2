/*
 * Lets the user choose which calendar and which profile the calendar schedule uses. The choice is
 * stored in the private "schedule" preferences under calendar_id, calendar_name,
 * calendar_profile_id and calendar_profile_name. onCreate loads the calendars from CalendarUtils
 * and shows the stored choice; failing that, it stores and shows the first usable calendar. The
 * two buttons open list dialogs, and their texts are the working state that saveSchedule reads on
 * save. initialProfile and initialCalendar hold what was shown on entry, so the back key can warn
 * about unsaved changes; both survive recreation through saved instance state.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.core.CalendarUtils;
import com.lornevan.superprofile.core.UnsavedDialog;
import com.lornevan.superprofile.ui.ProfileMapAdapter;
import com.lornevan.superprofile.ui.TableProfileAdapter;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetCalendarActivity extends Activity implements View.OnClickListener {
	private String initialProfile = "";
	private String initialCalendar = ""; 
	/**
	 * When true, saveSchedule stores profile id 0 whatever the button shows.
	 */
	boolean profileCleared = false;
	/**
	 * Each entry is a Map with String values under "_id" and "displayName". The list itself may be
	 * null.
	 */
	List calendars;	
	String pendingProfile;
	String pendingCalendar;
	private ProfileDatabase2 profileDb;
	private TableProfileAdapter profileAdapter;
	private Button profileButton;
	private Button calendarButton;
	private Button saveButton;
	private Button backButton;
	
	/**
	 * Writes the chosen calendar and profile to "schedule" and sets result code 2. The calendar id
	 * comes from the last entry whose displayName equals the button text, because the loop does
	 * not stop at a match. Example: with entries (3, "Work") and (7, "Work") and the button
	 * showing Work, id 7 is stored.
	 */
	private void saveSchedule() {
		SharedPreferences				preferences;
		long calendarId = 0;
		preferences = this.getSharedPreferences( "schedule", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor			= preferences.edit();
		String calendarName = calendarButton.getText().toString();
		if(calendars!=null){
		for(Iterator iter = calendars.iterator();iter.hasNext();){
			Map calendar = (Map) iter.next();
			String displayName = (String) calendar.get("displayName");
			if(displayName.equals(calendarName)){
				calendarId = Long.parseLong((String) calendar.get("_id"));
			}
		}
		}
		// If no calendar matched, calendarId stays 0 and the stored calendar is left as it was.
		if(calendarId != 0){
			editor.putLong("calendar_id", calendarId);
			editor.putString("calendar_name",calendarName);
		}		
		String buttonText = profileButton.getText().toString();
		// Looks the profile up by the button text; values is null for a name the database lacks.
		ContentValues values = profileDb.getProfileByName(buttonText);
		
		Integer calendarProfileId;
		// With profileCleared true, or an unknown name such as the "none" entry, the id saved is 0.
		// onCreate reads 0 back as "none".
		if(!profileCleared && values != null) {
			calendarProfileId = values.getAsInteger("_ID");
		} else {
			calendarProfileId = 0;
		}
		// Covers a row whose _ID value does not convert to an Integer.
		if(calendarProfileId == null)
			calendarProfileId = 0;
		editor.putInt("calendar_profile_id", calendarProfileId);
		// The button text is stored as the name even when the id is 0, so it can be the none
		// entry's label.
		editor.putString("calendar_profile_name",buttonText);
		// commit writes synchronously, so the values are in place before onClick closes the
		// screen.
		editor.commit();	
		setResult(2);
	}
	
	/**
	 * Builds the calendar list dialog. It pre-selects the first calendar whose displayName equals
	 * the button text; without a match nothing is pre-selected.
	 */
	private void showCalendarPicker( Context context, final Button calendarButton ) {		
		ProfileMapAdapter calendarAdapter =new ProfileMapAdapter(context, calendars);
		LayoutInflater inflater = LayoutInflater.from(context);
        View chooserLayout = inflater.inflate(R.layout.choose_profile_dialog,null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View chooseDialogTitleView = inflater.inflate(R.layout.activate_dialog_title_layout, null);
        ((TextView)chooseDialogTitleView.findViewById(R.id.title)).setText(this.getText(R.string.str_choose_calendar));
        alertDialog.setCustomTitle(chooseDialogTitleView);
        ListView listView = (ListView) chooserLayout.findViewById(R.id.list);
        
        // pre-select the calendar named on the button
        if(calendars != null){
        	String calendarName = calendarButton.getText().toString();
    		for (Iterator iter = calendars.iterator(); iter.hasNext();) {
    			Map map = (Map) iter.next();
    			String displayName = (String)map.get("displayName");
    			if(displayName.equals(calendarName)){
    		        int profilePos = calendars.indexOf(map);
    	
    		        if( -1 != profilePos ) { 
    		        	calendarAdapter.selectedPosition = profilePos;
    		        }
    		        break;
    			}
        	}
        }      
        listView.setAdapter(calendarAdapter);	
        alertDialog.setView(chooserLayout, 0, 0, 0, 0);
        listView.setOnItemClickListener(new SetCalendarItemClickListener(this, calendarButton, alertDialog));        
        alertDialog.show();	
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {				
		case R.id.profile_button:
			// The returned list is changed in place: inserting the none entry at position 0 shifts
			// every profile name down by one position.
			List profiles = profileDb.getProfileNames();
			profiles.add( 0, this.getString(R.string.str_dialog_profile_none) );
			LayoutInflater inflater = LayoutInflater.from(this);
	        View chooserLayout = inflater.inflate(R.layout.choose_profile_dialog,null);
	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();					           
            View chooseDialogTitleView = inflater.inflate(R.layout.activate_dialog_title_layout, null);
	        ((TextView)chooseDialogTitleView.findViewById(R.id.title)).setText(this.getText(R.string.str_chose_profile));
            alertDialog.setCustomTitle(chooseDialogTitleView);	        
	        ListView listView=  (ListView) chooserLayout.findViewById(R.id.list);
	        
	        profileAdapter = new TableProfileAdapter(this, profiles);
	        // if the button represents an entry in the DB pre-select it
	        CharSequence calledProfileName = profileButton.getText().toString();
	        if(calledProfileName != null) {
	        	int profilePos = profiles.indexOf(calledProfileName);
		        
		        if( -1 != profilePos ) {
		        	profileAdapter.selectedPosition = profilePos;
		        }
	        }
	        listView.setAdapter(profileAdapter);	
	        alertDialog.setView(chooserLayout, 0, 0, 0, 0);
	        listView.setOnItemClickListener(new SetCalendarListItemClickListener(this, profiles, profileButton, alertDialog));
	        alertDialog.show();	
			break;
		case R.id.calendar_name_button:
			if(calendars == null || calendars.size() == 0){
				Toast.makeText(this, this.getString(R.string.msg_no_calendar), Toast.LENGTH_LONG).show();
			} else{
				this.showCalendarPicker(this, calendarButton);
			}			
			break;
		// Save has no break: after saveSchedule it falls into the back case, so both buttons close
		// the screen.
		case R.id.bt_set_save:
			saveSchedule();
		case R.id.bt_set_back:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.calendar_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);
        profileDb  = ProfileDatabase2.getInstance(this);        
                
        profileButton = (Button) this.findViewById(R.id.profile_button);
        calendarButton = (Button) this.findViewById(R.id.calendar_name_button);
        saveButton = (Button) this.findViewById(R.id.bt_set_save);
		backButton = (Button) this.findViewById(R.id.bt_set_back);
		
		// May be null or empty. The loops below then do nothing and the calendar button keeps its
		// layout text.
		calendars = CalendarUtils.getCalendars(this);
		
		SharedPreferences preferences = this.getSharedPreferences("schedule", Context.MODE_PRIVATE);
		long calendarId = preferences.getLong("calendar_id", 0);
		String calendarName = preferences.getString("calendar_name","");
		int profileId = preferences.getInt("calendar_profile_id", 0);
		String profileName ;
		// Stored id 0 means none was chosen or nothing has been saved yet; both cases show the
		// none entry.
		if(profileId == 0)
			profileName = this.getString(R.string.str_dialog_profile_none);
		else
			profileName = profileDb.getProfileName(profileId);
		profileButton.setText(profileName);
		initialProfile = profileName;
		boolean storedCalendarFound = false;
		// The stored calendar is shown only if both its id and its name still match an entry, so a
		// calendar whose name changed is not reused.
		if(calendarId !=0 && calendars != null){
			for(Iterator iter = calendars.iterator();iter.hasNext();){
				Map calendar = (Map) iter.next();
				long id = Long.parseLong((String) calendar.get("_id"));
				String displayName = (String) calendar.get("displayName");
				if(id == calendarId && calendarName.equals(displayName)){
					calendarButton.setText(calendarName);
					storedCalendarFound = true;
					initialCalendar = calendarName;
					break;
				}				
			}
		}
		// Otherwise the first calendar with a non-zero id and a name that is neither empty nor a
		// single space is stored at once and shown. Example: from entries (0, "A"), (4, " ") and
		// (5, "Home"), Home is picked.
		if(calendarId==0 || !storedCalendarFound){
			if(calendars != null){
				for(Iterator iter = calendars.iterator();iter.hasNext();){
					Map calendar = (Map) iter.next();
					long id = Long.parseLong((String) calendar.get("_id"));
					String displayName = (String) calendar.get("displayName");
					if(id != 0 && !displayName.equals(" ") && !displayName.equals("")){
						SharedPreferences.Editor editor = preferences.edit();
						editor.putLong("calendar_id", Long.parseLong((String) calendar.get("_id")));
						editor.putString("calendar_name",(String) calendar.get("displayName"));
						editor.commit();					
						initialCalendar = (String) calendar.get("displayName");
						calendarButton.setText(initialCalendar);
						break;
					}
				}
			}
		}		
		this.profileButton.setOnClickListener(SetCalendarActivity.this);
		this.calendarButton.setOnClickListener(SetCalendarActivity.this);
		
		saveButton.setOnClickListener(SetCalendarActivity.this);	
   		backButton.setOnClickListener(SetCalendarActivity.this);
   		
		// Saved state is applied last. It overrides the stored values read above, including the
		// initial values used by the unsaved-changes check.
		if(null != savedInstanceState){
			profileButton.setText(savedInstanceState.getString("profile_name"));
			calendarButton.setText(savedInstanceState.getString("calendar_name"));
			initialProfile = savedInstanceState.getString("profile_name1");
			initialCalendar = savedInstanceState.getString("calendar_name1");
		}

	}
	
	@Override
	protected void onDestroy() {
		if( profileDb != null )
			profileDb.close();
		super.onDestroy();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			// A null initial value counts as unchanged. When something changed, the
			// unsaved-changes dialog is shown and the key is consumed, so the screen stays open.
			if(initialProfile == null || initialProfile.equals(profileButton.getText().toString())){
				if(initialCalendar == null || initialCalendar.equals(calendarButton.getText().toString())){
					return super.onKeyDown(keyCode, event);
				}
			}	
			UnsavedDialog.showUnsavedDialog(SetCalendarActivity.this); 
			Log.d("target", "In SetCalendarTimeActivity onKeyDown with BACK need save data .");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	   // A null static preferences field in KeepAppRunService closes the screen on any resume.
	   if(KeepAppRunService.preferences == null){
		   finish();	   
	   }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("profile_name", profileButton.getText().toString());
		outState.putString("calendar_name", calendarButton.getText().toString());
		// The initial values are saved too, so after recreation the unsaved-changes check still
		// compares against the values from first entry.
		outState.putString("profile_name1", initialProfile);
		outState.putString("calendar_name1", initialCalendar);
		super.onSaveInstanceState(outState);
	}
	
	
}
