/*
 * Lets the user pick a folder with a FileBrowser and name an export file. onCreate opens the
 * file-name dialog at once, prefilled with "SP" plus today's date. The browser reports folder
 * changes through onPathPicked and onPathCleared, which store the path in exportPath and show it
 * as the title. Static helpers read the autorun flag and the "Time" and "schedule" preferences
 * into ContentValues, and show centered toasts. The database handle taken in onCreate is closed in
 * onDestroy.
 */
package com.lornevan.superprofile.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.R;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileExportActivity extends Activity implements PathCallback {
  
  private TextView saveButton;
  private TextView backButton;
  public FileBrowser fileBrowser;
  ProfileDatabase2 profileDb;
  String currentPath;
  Context context;
  /**
   * Shown as the folder text in the file-name dialog; it is separate from the parentPath handed to
   * the confirm listener.
   */
  private final String defaultPath = "/sdcard/SuperProfile/ ";
  final String[] invalidChars = {"?", "~", "@", "#", "$", "%", "^", "&", "*", "<", ">", "/", ".", "\\", "\n"};

  /**
   * Gives 1 when the "autorun" preference is true and 0 otherwise, including when the key is
   * absent; KeepAppRunService.preferences must already be set when this is called.
   */
  static int readAutorunFlag() {
    return KeepAppRunService.preferences.getBoolean("autorun", false) ? 1 : 0;
  }

  /**
   * Reads the "Time" preferences. Defaults: empty dates, all_day
   * false, repeat_type 1, repeat_values "1", profile id 0.
   */
  static ContentValues readTimeSettings(Context context) {
    ContentValues values = new ContentValues();
    SharedPreferences sp = context.getSharedPreferences("Time", Context.MODE_PRIVATE);
    values.put("start_date", sp.getString("start_date", ""));
    values.put("end_date", sp.getString("end_date", ""));
    // all_day is boxed as a Boolean and repeat_type as an Integer, so readers must use the
    // matching getAs methods on these ContentValues.
    values.put("all_day", Boolean.valueOf(sp.getBoolean("all_day", false)));
    values.put("repeat_type", Integer.valueOf(sp.getInt("repeat_type", 1)));
    values.put("repeat_values", sp.getString("repeat_values", "1"));
    values.put("time_profile_id", Integer.valueOf(sp.getInt("time_profile_id", 0)));
    values.put("time_profile_name", sp.getString("time_profile_name", ""));
    return values;
  }

  /**
   * Reads activity.context, which is only assigned in onCreate, so this must not run before the
   * activity is created.
   */
  static void showToast(FileExportActivity activity, int resId) {
    Toast toast = Toast.makeText(activity.context, activity.getText(resId), Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Reads the same four keys that FileImportActivity.saveCalendarSettings writes. Missing keys
   * give 0 for the ids and empty names.
   */
  static ContentValues readScheduleSettings(FileExportActivity activity) {
    ContentValues values = new ContentValues();
    SharedPreferences sp = activity.getSharedPreferences("schedule", Context.MODE_PRIVATE);
    values.put("calendar_id", Long.valueOf(sp.getLong("calendar_id", 0L)));
    values.put("calendar_name", sp.getString("calendar_name", ""));
    values.put("calendar_profile_id", Integer.valueOf(sp.getInt("calendar_profile_id", 0)));
    values.put("calendar_profile_name", sp.getString("calendar_profile_name", ""));
    return values;
  }

  /**
   * parentPath goes only to the confirm listener; the dialog's path text always shows defaultPath.
   */
  public final void showFileNameDialog(Context c, String parentPath) {
    String defaultName;
    final AlertDialog dialog = new AlertDialog.Builder(c).create();
    dialog.setTitle(this.getText(R.string.str_export_input_file_name));
    
    LayoutInflater factory = LayoutInflater.from(this);
    final View view = factory.inflate(R.layout.input_file, null);
    //path
    TextView pathText = (TextView) view.findViewById(R.id.path);
    pathText.setText(defaultPath);
    // file name
    final EditText edit = (EditText) view.findViewById(R.id.edit);
    dialog.setView(view,0,0,0,0); 
    Calendar now = Calendar.getInstance();
    //set default name
    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
    // yyyyMMdd yields eight digits, so the suggested name is always ten characters: "SP" followed
    // by the date.
    defaultName = "SP" + formatter.format(now.getTime());
    edit.setText(defaultName);
    edit.setTextColor(Color.GRAY);
    edit.setOnClickListener(new ClearErrorColorListener(this, edit));
    // The confirm listener gets the EditText and the parent path, so it reads the name the user
    // typed when the button is pressed.
    dialog.setButton(this.getText(R.string.str_bt_sure), new ExportNameConfirmListener(this, edit, parentPath));
    dialog.setButton2(this.getText(R.string.str_bt_cancel), new ExportDialogCloseListener(this));
    dialog.show();
  }

  @Override
  public final void onPathPicked(String path) {
    // Both callbacks do the same thing: the browser's latest path becomes the export target and
    // the window title.
    exportPath = path;
    setTitle(path);
  }

  @Override
  public final void onPathCleared(String path) {
    exportPath = path;
    setTitle(path);
  }
  
  /**
   * The path is handed on to the confirm listener; cancelling goes to ExportCancelListener.
   */
  public final void showOverwriteDialog(final String path) {
    AlertDialog dialog = new AlertDialog.Builder(context).create();
    dialog.setMessage(this.getText(R.string.str_export_file_exist));
    dialog.setButton(context.getText(R.string.str_bt_sure), new OverwriteConfirmListener(this, path));
    dialog.setButton2(context.getText(R.string.str_bt_cancel), new ExportCancelListener(this));
    dialog.show();
  }
  
  /**
   * Starts at the browser root, which matches the title set in onCreate, until the browser reports
   * another folder.
   */
  String exportPath = FileBrowser.ROOT;
  /** Called when the activity is first created. */
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.export_layout);
    this.setTitle(FileBrowser.ROOT);
    context = this;
    //buttons
    saveButton = (TextView) findViewById(R.id.bt_set_save);
    backButton = (TextView) findViewById(R.id.bt_set_back);
    //ListView
    fileBrowser = (FileBrowser) findViewById(R.id.filebrowser);
    profileDb = ProfileDatabase2.getInstance(context);
    // Registered before the dialog opens, so folder changes made while it is shown still reach
    // exportPath.
    this.fileBrowser.setPathCallback(this);
    //button listeners
    saveButton.setOnClickListener(new ExportDirectoryClickListener(this));
    backButton.setOnClickListener(new ExportCloseListener(this));
    currentPath = FileBrowser.ROOT;
    showFileNameDialog(this, FileBrowser.ROOT);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //close db
    profileDb.close();
  }

}
