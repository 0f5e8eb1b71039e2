/*
 * Configuration screen for a new widget: it lists every profile name, lets the user pick one, and
 * on Save links the widget id from the launching intent to that profile in the widgets table. Row
 * taps go through ProfileItemClickListener, which sets selectedProfile and profileSelected. Before
 * inserting, Save deletes the chosen profile's widgets rows whose ids the AppWidgetManager no
 * longer reports for TableProfile. After saving it returns RESULT_OK with the widget id and starts
 * the first redraw through TableProfile.scheduleUpdate.
 */
package com.lornevan.superprofile.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.ui.WidgetProfileAdapter;

import java.util.List;

public class TableProfileSetting extends Activity
implements View.OnClickListener{
	private TextView saveButton;
	private TextView backButton;
	private ListView listView;
	/**
	 * Name of the tapped profile; it only has meaning once profileSelected is 1.
	 */
	String selectedProfile;
	private List profiles = null;
    /**
     * 0 until a row is tapped; Save shows a toast and stops while it is 0.
     */
    int profileSelected = 0;
	/**
	 * The names from profiles as an array indexed by list position, read by
	 * ProfileItemClickListener.
	 */
	String profileNames[];
	WidgetProfileAdapter adapter;
	private String packageName = "com.lornevan.superprofile";
	private String providerClassName = 
		"com.lornevan.superprofile.widget.TableProfile";
	private ComponentName componentName;
    /**
     * Stays 0 when the intent has no extras; when there are extras without a widget id it becomes
     * INVALID_APPWIDGET_ID.
     */
    private int widgetId;
	private AppWidgetManager widgetManager;
	private ProfileDatabase2 profileDatabase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.profile_table_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_layout);
		listView = (ListView) findViewById(R.id.list);
		saveButton = (TextView) findViewById(R.id.bt_set_save);
		backButton = (TextView) findViewById(R.id.bt_set_back);
		// The later setDivider call with line_g_x replaces this divider.
		listView.setDivider(getResources().getDrawable(R.drawable.line_b_x));

		// The database stays open while the activity lives and is closed in onDestroy.
		profileDatabase = ProfileDatabase2.getInstance(this);
		profiles = profileDatabase.getProfileNames();

		profileNames = new String[profiles.size()];
		for (int i=0;i < profileNames.length;i++){
			profileNames[i] = (String)profiles.get(i);
		}
        adapter = new WidgetProfileAdapter(this,profiles);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setDivider(getResources().getDrawable(R.drawable.line_g_x));	
		listView.setDividerHeight(2);
		
		// Names the TableProfile provider, so Save can ask which of its widget ids are still
		// placed.
		componentName = new ComponentName(packageName,providerClassName);
		widgetManager = AppWidgetManager.getInstance(this);

		// Find the widget id from the intent. 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) { 
			widgetId = extras.getInt(
			AppWidgetManager.EXTRA_APPWIDGET_ID, 
			AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		listView.setOnItemClickListener(new ProfileItemClickListener(this));
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		profileDatabase.close();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_set_save :
		    if(profileSelected == 0){
			    Toast.makeText(this, 
							   getResources().getString(R.string.str_dialog_profile_inexistence),
							   Toast.LENGTH_SHORT).show();
			    return;
			}else{
				SQLiteDatabase db = profileDatabase.getReadableDatabase();
				String[] args = {selectedProfile};
				// Collects every widget id already stored for the selected profile.
				Cursor cursor = 
					db.query("widgets", new String[]{"widget_id"}, "profile_name=?", args, null, null, null);
				int[] widgetIds = new int[cursor.getCount()];
				int j = 0;
				while(cursor.moveToNext()){
					widgetIds[j] 
					   = cursor.getInt(cursor.getColumnIndex("widget_id"));
                    j++;
				}
				cursor.close();
				db.close();
				int[] placedIds = widgetManager.getAppWidgetIds(componentName);
				// Each stored id missing from placedIds is stale and its row is deleted; for
				// example, stored {5, 9} with placed {9, 12} deletes only the row for 5.
				for(int i=0;i<widgetIds.length;i++){
					boolean isStale = true;
					for(int k=0;k<placedIds.length;k++){
						if(placedIds[k]==widgetIds[i]){
							isStale = false;
							break;
						}						
					}
					if(isStale){
						this.profileDatabase.deleteWidget(widgetIds[i]);
					}
				}
				ContentValues profile = profileDatabase.getProfileByName(selectedProfile);
			    // A null _ID ends Save without inserting a row, setting a result or finishing the
			    // activity.
			    Integer profileId = profile.getAsInteger("_ID");
			    if(profileId==null){
			    	return;
			    }
			    SQLiteDatabase insertDb = profileDatabase.getReadableDatabase();
			    ContentValues values = new ContentValues();
			    values.put("widget_id", widgetId);
			    values.put("profile_id", profileId);
			    values.put("profile_name", selectedProfile);
			    insertDb.insert("widgets",null,values); 
			    insertDb.close();
			    
			    // RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host that the configuration
			    // succeeded.
			    Intent resultValue = new Intent();
			    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
			    setResult(RESULT_OK, resultValue);
			    TableProfile.scheduleUpdate(this, widgetManager, widgetId);
			}
		// The save case has no break, so after a save it falls through and finishes the activity
		// just as Back does.
		case R.id.bt_set_back:
		    finish();		    
			break;
		}
	}
}
