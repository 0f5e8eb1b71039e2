/*
 * Lets the user pick an XML file with a FileBrowser and import profiles from it. onCreate
 * preselects the first file listed under the root. The browser callbacks then keep filePath and
 * the title current. parseXmlFile runs a SAX parse with ProfileXmlHandler: it returns the profiles
 * and leaves the Wi-Fi entries in wifiProfiles. showImportModeDialog records the chosen mode in
 * importMode and passes the parsed list to ImportConfirmListener. refreshAfterImport resets
 * restore and update flags, repairs the default profile, and rebinds the time and calendar
 * profiles by name. It then switches to the active profile and broadcasts the change.
 */
package com.lornevan.superprofile.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.ProfileActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.DeviceSettings;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.core.ProfileManager;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FileImportActivity extends Activity implements PathCallback {
  
  private Button saveButton;
  private Button backButton;
 /**
  * Set by the import-mode dialog rows; 3 is the value the append row stores, and it is the default
  * each time the dialog opens.
  */
 int importMode;
 private FileBrowser fileBrowser;
  
  /**
   * A null argument writes nothing. values must contain all four keys, because the Long and
   * Integer results are unboxed for the editor. The keys match
   * FileExportActivity.readScheduleSettings, so exported schedule settings can be written back
   * here.
   */
  public static void saveCalendarSettings(Context context, ContentValues values) {
    if(values != null) {
      SharedPreferences.Editor editor = context.getSharedPreferences("schedule", Context.MODE_PRIVATE).edit();
      editor.putLong("calendar_id", values.getAsLong("calendar_id"));
      editor.putString("calendar_name", values.getAsString("calendar_name"));
      editor.putInt("calendar_profile_id", values.getAsInteger("calendar_profile_id"));
      editor.putString("calendar_profile_name", values.getAsString("calendar_profile_name"));
      editor.commit();
    }
  }
  
  /**
   * Short, centered toast; needs activity.context, which onCreate assigns.
   */
  static void showToast(FileImportActivity activity, int resId) {
    Toast toast = Toast.makeText(activity.context, activity.getText(resId), Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
  
  static void showImportModeDialog(FileImportActivity activity, List list) {
    AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
    dialog.setTitle(R.string.str_import_model);
    View view = LayoutInflater.from(activity.context).inflate(R.layout.import_model, null);
    dialog.setView(view, 0, 0, 0, 0);
    RelativeLayout allRow = (RelativeLayout) view.findViewById(R.id.all_row);
    RelativeLayout coverRow = (RelativeLayout) view.findViewById(R.id.cover_row);
    RelativeLayout appendRow = (RelativeLayout) view.findViewById(R.id.append_row);
    RadioButton allRadio = (RadioButton) view.findViewById(R.id.all);
    RadioButton coverRadio = (RadioButton) view.findViewById(R.id.cover);
    RadioButton appendRadio = (RadioButton) view.findViewById(R.id.append);
    //rows handle the clicks, not the radio buttons
    allRadio.setClickable(false);
    coverRadio.setClickable(false);
    appendRadio.setClickable(false);
    appendRadio.setChecked(true);
    // Set before the dialog shows, so confirming without touching a row imports in mode 3 to match
    // the checked append button.
    activity.importMode = 3;
    allRow.setOnClickListener(new ModeOneSelectListener(activity, allRadio, coverRadio, appendRadio));
    coverRow.setOnClickListener(new ModeTwoSelectListener(activity, allRadio, coverRadio, appendRadio));
    appendRow.setOnClickListener(new ImportModeClickListener(activity, allRadio, coverRadio, appendRadio));
    dialog.setButton(activity.getText(R.string.str_bt_sure), new ImportConfirmListener(activity, list));
    dialog.setButton2(activity.getText(R.string.str_bt_cancel), new EmptyDialogListener(activity));
    dialog.show();
  }
  
  /**
   * Run after an import. Clears the restore and update flags and ensures the default-profile
   * preference names an existing profile, falling back to "Normal". Then it realigns the time and
   * calendar bindings and switches the active profile.
   */
  static void refreshAfterImport(FileImportActivity activity) {
    PrefsStore.setRestoreFlag(activity.context, false);
    PrefsStore.applyRestoreFlag(activity.context);
    PrefsStore.setUpdateFlag(activity.context, false);
    String current = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
    //fall back to "Normal" when the current profile is unset or no longer exists
    if (!current.equals("")) {
      if (!activity.profileDb.hasProfile(current)) {
        KeepAppRunService.preferences.edit().putString(SettingConstants.defaultProfileKey, "Normal").commit();
        DeviceSettings deviceSettings = DeviceSettings.getInstance((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE),
            activity);
        ProfileActivity.initDefaultProfile(activity, activity.profileDb, WifiHelper.getInstance(activity), deviceSettings);
      }
    } else {
      KeepAppRunService.preferences.edit().putString(SettingConstants.defaultProfileKey, "Normal").commit();
      DeviceSettings deviceSettings = DeviceSettings.getInstance((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE),
          activity);
      ProfileActivity.initDefaultProfile(activity, activity.profileDb, WifiHelper.getInstance(activity), deviceSettings);
    }
    //keep the time profile binding in sync with the imported profiles
    SharedPreferences timePrefs = activity.getSharedPreferences("Time", Context.MODE_PRIVATE);
    int timeProfileId = timePrefs.getInt("time_profile_id", 0);
    String timeProfileName = timePrefs.getString("time_profile_name", "");
    // The time binding is matched by name, because imported profiles may get new ids. If the
    // stored name is "Work" with id 4 and the imported "Work" has _ID 7, the id becomes 7. If no
    // profile has that name, both id and name are reset to 0 and "".
    ContentValues timeProfile = activity.profileDb.getProfileByName(timeProfileName);
    if (timeProfile == null) {
      timePrefs.edit().putInt("time_profile_id", 0).putString("time_profile_name", "").commit();
    }
    if (timeProfile != null && timeProfile.getAsInteger("_ID").intValue() != timeProfileId) {
      timePrefs.edit().putInt("time_profile_id", timeProfile.getAsInteger("_ID")).commit();
    }
    //same for the calendar profile binding
    SharedPreferences schedulePrefs = activity.getSharedPreferences("schedule", Context.MODE_PRIVATE);
    int calendarProfileId = schedulePrefs.getInt("calendar_profile_id", 0);
    String calendarProfileName = schedulePrefs.getString("calendar_profile_name", "");
    // Same name-based repair for the calendar binding in the "schedule" preferences.
    ContentValues calendarProfile = activity.profileDb.getProfileByName(calendarProfileName);
    if (calendarProfile == null) {
      schedulePrefs.edit().putInt("calendar_profile_id", 0).putString("calendar_profile_name", "").commit();
    }
    if (calendarProfile != null && calendarProfile.getAsInteger("_ID").intValue() != calendarProfileId) {
      schedulePrefs.edit().putInt("calendar_profile_id", calendarProfile.getAsInteger("_ID")).commit();
    }
    int activeProfileId = activity.profileDb.getProfileIdOrZero(activity.activeProfileName);
    // A name with no profile falls back to profile id 1.
    if (activeProfileId == 0) {
      ProfileManager.getInstance(activity.context).switchProfileById(1);
    } else {
      ProfileManager.getInstance(activity.context).switchProfileById(activeProfileId);
    }
    // Sent after the switch, so receivers of profileInvokeAction see the newly selected profile.
    activity.sendBroadcast(new Intent(SettingConstants.profileInvokeAction));
  }
  
  /**
   * Stays null until onCreate finds a file or the browser reports a path.
   */
  String filePath = null;
  Context context;
  String activeProfileName = "Normal";
  ProfileDatabase2 profileDb;
  
  @Override
  public final void onPathPicked(String path) {
    filePath = path;
    setTitle(path);
  }
  
  @Override
  public final void onPathCleared(String path) {
    filePath = path;
    setTitle(path);
  }
  
  /**
   * Replaced on each parse. wifiProfiles is only assigned when a parse succeeds, so after a
   * failure it keeps its earlier value.
   */
  ProfileXmlHandler xmlHandler;
  List profiles;
  List wifiProfiles;
  
  /**
   * Returns the parsed profiles and stores the Wi-Fi entries in wifiProfiles. A missing file, an I/O
   * error or malformed XML is logged and gives null, so callers must handle null.
   */
  public final List parseXmlFile(String path) {
    FileInputStream input = null;
    File file = new File(path);
    try {
      input = new FileInputStream(file);
      xmlHandler = new ProfileXmlHandler();
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Namespace-aware parsing makes the handler receive element names split into namespace URI
      // and local name.
      factory.setNamespaceAware(true);
      InputSource source = new InputSource(input);
      // The stream is always decoded as UTF-8, whatever encoding the file itself declares.
      source.setEncoding("UTF-8");
      factory.newSAXParser().parse(source, xmlHandler);
      List parsed = xmlHandler.getProfiles();
      wifiProfiles = xmlHandler.getWifiProfiles();
      return parsed;
    } catch (FileNotFoundException e) {
      Log.d("test", "FileNotFoundException ==" + e.getMessage());
      e.printStackTrace();
    } catch (IOException e) {
      Log.d("test", "IOException == " + e.getMessage());
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      Log.d("test", "ParserConfigurationException == " + e.getMessage());
    } catch (SAXException e) {
      Log.d("test", "SAXException == " + e.getMessage());
      e.printStackTrace();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }
    // Reached only when one of the exceptions above was caught.
    return null;
  }
  
  /** Called when the activity is first created. */
  
  @SuppressWarnings("boxing")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.import_layout);
    this.setTitle(FileBrowser.ROOT);
    //buttons
    saveButton = (Button) findViewById(R.id.bt_set_save);
    backButton = (Button) findViewById(R.id.bt_set_back);
    saveButton.setText(R.string.str_menu_import);
    //ListView
    context = this;
    fileBrowser = (FileBrowser) findViewById(R.id.filebrowser);
    profileDb = ProfileDatabase2.getInstance(context);
    // getFiles may be null or empty, and then filePath stays null. Otherwise the first entry is
    // joined to the root, so a file a.xml gives ROOT + "/a.xml".
    if(null != fileBrowser.getFiles()){
      if(fileBrowser.getFiles().size() > 0) {
        filePath = FileBrowser.ROOT + "/" + ((File) fileBrowser.getFiles().get(0)).getName();
      }
    }
    fileBrowser.setPathCallback(this);
    //button listeners
    saveButton.setOnClickListener(new ImportFileClickListener(this));
    backButton.setOnClickListener(new ImportCloseListener(this));
  }
  
}
