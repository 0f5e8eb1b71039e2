/*
 * Runs a home-screen widget that shows three profiles at a time from the profile database, with
 * left and right arrows that page through them in a loop. Each widget's window is kept as a
 * profile _ID in the display_position column of the function_widgets table, keyed by widget ID.
 * onReceive handles profile-list changes, profile invocations, arrow clicks and Wi-Fi state
 * changes, and onUpdate handles the host's update requests; both end in updateWidget. updateWidget
 * picks a window with getThreeDataFromListByPosition and draws it with fillWidgetViews. It then
 * wires the arrows with the new position and writes that position back. The profile list is a
 * static cache shared by all widgets and all provider instances.
 */
package com.lornevan.superprofile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.MainActivity;
import com.lornevan.superprofile.QuickBindActivity;
import com.lornevan.superprofile.R;
import com.lornevan.superprofile.core.StartModeValues;
import com.lornevan.superprofile.core.WifiHelper;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionWidget extends AppWidgetProvider {
    /**
     * Intent extra that holds DIRECTION_LEFT or DIRECTION_RIGHT in arrow broadcasts;
     * getBroadcastPendingIntent writes it, and updateWidget and onReceive read it back.
     */
    private static String KEY_LEFT_OR_RIGHT = "liftOrRight";
    /**
     * Intent extra that holds the window position the arrow was wired with; the position is a
     * profile _ID, not a list index.
     */
    private static String KEY_RECORD_POSITION = "record_position_right";
    /**
     * Direction codes for the arrows; getBroadcastPendingIntent and updateWidget treat every value
     * other than DIRECTION_LEFT as right.
     */
    private static int DIRECTION_LEFT = 1;
    private static int DIRECTION_RIGHT = 2;
    /**
     * Cached rows from getAllProfiles, shared by every widget ID and every provider instance in
     * the process. Only onReceive reloads it, on the list-update and profile-invoke actions;
     * elsewhere it is loaded once while it is null.
     */
    private static List profileList;
    /**
     * Set lazily from ProfileDatabase2.getInstance by onReceive and onUpdate; onUpdate closes it
     * when done but keeps the reference.
     */
    private ProfileDatabase2 dbHelper;
    /**
     * Modes for the auto-trigger checkbox in fillWidgetViews. MODE_DISABLED forces it unchecked
     * and MODE_ENABLED forces it checked; MODE_DEFAULT or any other value follows
     * PrefsStore.isSystemRunning.
     */
    private static int MODE_DISABLED = 2;
    private static int MODE_ENABLED = 1;
    private static int MODE_DEFAULT = 3;


    /**
     * Builds the broadcast that an arrow click sends back to this provider, carrying the
     * direction, the current window position and the widget ID. position is unboxed, so it must
     * not be null.
     */
    private static PendingIntent getBroadcastPendingIntent(Context context, int widgetID, Integer position, int leftOrRight) {
        Log.d("target", "getBroadcastPendingIntent => recordrPosition = > " + position);
        Intent intent = null;
        if (leftOrRight == DIRECTION_LEFT) {
            intent = new Intent("broadcast.action.function.widget.refresh.left");
        } else {
            intent = new Intent("broadcast.action.function.widget.refresh.right");
        }
        intent.putExtra(KEY_RECORD_POSITION, position.intValue());
        intent.putExtra(KEY_LEFT_OR_RIGHT, leftOrRight);
        intent.putExtra("widget_id", widgetID);
        // PendingIntent matching ignores extras. Request code widgetID keeps widgets apart, and
        // the separate left and right actions keep the two arrows apart. FLAG_UPDATE_CURRENT then
        // overwrites the extras on each redraw, so a click always carries the latest position.
        return PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * When openQuickBind is false the intent names no class; this is the gray, inactive state of
     * the quick-bind button. It is immutable, so the host cannot fill in a target.
     */
    private static PendingIntent getQuickBindPendingIntent(Context context, int requestCode, boolean openQuickBind) {
        Intent intent = new Intent();
        if (openQuickBind)
            intent.setClass(context, QuickBindActivity.class);
        // FLAG_CANCEL_CURRENT discards any earlier matching PendingIntent for this widget's
        // request code before the new one is made, so an old one is never reused.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Truncate the profile name if needed
     */
    private static String truncateProfileName(String profileName) {
        String shortName = null;
        // A null name shows as an empty string.
        if (profileName == null) {
            shortName = "";
        } else if (profileName.getBytes().length == profileName.length()) {
            // Equal byte and character counts mean every character took one byte in the default
            // charset. Such names keep six characters, so "Meeting room" becomes "Meetin..", and
            // names of six characters or fewer stay whole.
            shortName = profileName.length() > 6 ? profileName.substring(0, 6) + ".." : profileName;
        } else {
            // Any multi-byte character lowers the limit to four characters, so a five-character
            // name shows its first four plus "..".
            shortName = profileName.length() > 4 ? profileName.substring(0, 4) + ".." : profileName;

        }
        return shortName;
    }


    /**
     * Returns up to three rows to display, followed by one extra ContentValues that holds only
     * "position", the _ID to store as the widget's new window; callers read that marker and remove
     * it. position is matched against _ID values, not indices. flag selects the move: 1 is left, 2
     * is right, 3 redraws in place, and anything else is a first load. A null list returns null
     * with no marker.
     */
    private static List getThreeDataFromListByPosition(List profiles, Integer recordPosition, int flag) {
        List result = null;
        if (profiles == null) {
            result = null;
        } else {
            result = new ArrayList();
            int lastPosition = 0;
            Log.d("target", " in getThreeDataFromListByPosition : position = " + recordPosition + "   flag=" + flag);
            int position = recordPosition.intValue();
            int listSize = profiles.size();
            // With three or fewer profiles, all of them are shown whatever the flag, so the arrows
            // change nothing. The stored position becomes the last row's _ID, or 1 for an empty
            // list. Example: _IDs 4, 7, 9 show all three and store 9.
            if (listSize <= 3) {
                for (int k = lastPosition; k < listSize; k++)
                    result.add(profiles.get(k));
                if (listSize > 0)
                    lastPosition = ((ContentValues) profiles.get(listSize - 1)).getAsInteger("_ID");
                else
                    lastPosition = 1;
            } else {  /*profile 数目为四个及以上的情况 */
                int currentIndex = 0;
                // Finds currentIndex, the first row whose _ID is at least position, or 0 when
                // position exceeds every _ID. Example: _IDs 2, 5, 8, 11 with position 6 give
                // currentIndex 2. This lands on the intended row only when rows come in ascending
                // _ID order.
                for (int i = 0; ; i++) {
                    if (i >= listSize) {
                        currentIndex = 0;
                        break;
                    }
                    int profileId = ((ContentValues) profiles.get(i)).getAsInteger("_ID").intValue();
                    if (profileId >= position) {
                        currentIndex = i;
                        break;
                    }
                }

                // Every move in this branch stores the _ID of the row shown in the third slot. So
                // when position came from an earlier move, currentIndex is the right edge of the
                // window being moved from.
                if (flag == 1) {  //显示向左的三项
                    // Going left from a window that ends at currentIndex takes indices
                    // currentIndex-5 to currentIndex-3, one page back. Adding listSize once is
                    // enough only because listSize is at least 5 here, so no index drops below
                    // -listSize. Example: size 6 and currentIndex 1 give -4, -3, -2, which wrap
                    // to 2, 3, 4.
                    if (listSize > 4) { //当列表数大于4的时候
                        // The loop overwrites this on every pass, so it ends as the _ID of the
                        // third row shown; in the size 6 example that is the _ID at index 4.
                        lastPosition = recordPosition;
                        for (int n = 0; n < 3; n++) { //正常取自后第五个到倒数第三个
                            int index = currentIndex + n - 5;
                            Log.d("target", "currentIndex = " + currentIndex + "\t  listSize = " + listSize);

                            if (index >= 0) {
                                ContentValues profile = (ContentValues) profiles.get(index);
                                result.add(profile);
                                lastPosition = profile.getAsInteger("_ID");
                            } else {
                                ContentValues profile = (ContentValues) profiles.get(index + listSize);
                                result.add(profile);
                                lastPosition = profile.getAsInteger("_ID");
                            }
                        }
                    } else { //当列表个数为4个时，取自后第三个到第一个
                        // With exactly four profiles an offset of -5 plus 4 can still be negative.
                        // Instead this takes the three entries before currentIndex, collects
                        // them backwards, then swaps them into order. Example: currentIndex 0
                        // collects 3, 2, 1 and shows 1, 2, 3.
                        int index = 0;
                        for (int m = 0; m < 3; m++) {
                            index = currentIndex - m - 1;
                            Log.d("target", "currentIndex = " + currentIndex + "\tlistSize = " + listSize);

                            if (index < 0) {
                                ContentValues profile = (ContentValues) profiles.get(index + listSize);
                                result.add(profile);
                            } else {
                                ContentValues profile = (ContentValues) profiles.get(index);
                                result.add(profile);
                            }
                        }

                        ContentValues firstValues = (ContentValues) result.get(0);
                        ContentValues thirdValues = (ContentValues) result.get(2);
                        result.set(0, thirdValues);
                        result.set(2, firstValues);
                        // firstValues is the row collected first, at currentIndex-1, and the swap
                        // moved it into the third slot. So the stored _ID is again the right edge;
                        // in the example it is the _ID at index 3.
                        lastPosition = firstValues.getAsInteger("_ID");
                    }
                } else if (flag == 2) { //向右移动
                    // Right: the three entries after currentIndex, wrapping past the end.
                    // Example: size 5 and currentIndex 3 give 4, 0, 1, and the _ID at index 1 is
                    // stored.
                    lastPosition = recordPosition;
                    int index = 0;
                    for (int m = 0; m < 3; m++) {
                        index = currentIndex + m + 1;
                        Log.d("target", "currentIndex = " + currentIndex + "\tlistSize = " + listSize);
                        // Indices reach at most currentIndex+3, which here is less than twice
                        // listSize, so one subtraction wraps every case.
                        if (index >= listSize) {
                            ContentValues profile = (ContentValues) profiles.get(index - listSize);
                            result.add(profile);
                            lastPosition = profile.getAsInteger("_ID");
                        } else {
                            ContentValues profile = (ContentValues) profiles.get(index);
                            result.add(profile);
                            lastPosition = profile.getAsInteger("_ID");
                        }
                    }
                } else if (flag == 3) { //当列表个数大于3个时且是第一个状态的保持
                    // Redraw: takes currentIndex and the two entries before it, collected
                    // backwards. They are then swapped so currentIndex lands in the third slot
                    // and its _ID is stored again.
                    int index = 0;
                    for (int m = 0; m < 3; m++) {
                        index = currentIndex - m;
                        Log.d("target", "当前位置（包含）往前取三条数据 currentIndex = " + currentIndex + "\tlistSize = " + listSize);
                        // Indices fall at most to currentIndex-2, so one addition of listSize
                        // wraps them.
                        if (index < 0) {
                            ContentValues profile = (ContentValues) profiles.get(index + listSize);
                            result.add(profile);
                            Log.d("target", "name = " + profile.getAsString("profile_name"));
                        } else {
                            ContentValues profile = (ContentValues) profiles.get(index);
                            result.add(profile);
                            Log.d("target", "name = " + profile.getAsString("profile_name"));
                        }
                    }
                    //当前位置往前取三条数据，title最左侧是第三条，把三条交换
                    ContentValues firstValues = (ContentValues) result.get(0);
                    ContentValues thirdValues = (ContentValues) result.get(2);
                    result.set(0, thirdValues);
                    result.set(2, firstValues);
                    // Example: _IDs 10, 20, 30, 40 with position 30 give currentIndex 2, show 10,
                    // 20, 30 and store 30 again. With _IDs 10, 20, 40, 50, the same position 30
                    // finds 40, so the window ends there. A position above every _ID falls back to
                    // currentIndex 0, which shows indices 2, 3, 0 and stores the _ID at index 0.
                    lastPosition = firstValues.getAsInteger("_ID");
                } else {//默认情况，第一次加载，向前偏移三条
                    // First load: currentIndex and the two entries after it, wrapping. Example:
                    // size 4 and currentIndex 2 give 2, 3, 0.
                    lastPosition = recordPosition;
                    int index = 0;
                    for (int m = 0; m < 3; m++) {
                        index = currentIndex + m;
                        Log.d("target", "currentIndex = " + currentIndex + "\tlistSize = " + listSize);
                        // The last pass stores the third row's _ID. A new widget's position 0
                        // gives currentIndex 0 when every _ID is at least 0, so it shows indices
                        // 0, 1, 2 and stores the _ID at index 2.
                        if (index >= listSize) {
                            ContentValues profile = (ContentValues) profiles.get(index - listSize);
                            result.add(profile);
                            lastPosition = profile.getAsInteger("_ID");
                        } else {
                            ContentValues profile = (ContentValues) profiles.get(index);
                            result.add(profile);
                            lastPosition = profile.getAsInteger("_ID");
                        }
                    }
                }
            }

            Log.d("target", " ths last position = " + lastPosition);
            // The marker is appended on every non-null path after the profile rows, so it is
            // always the last element.
            ContentValues marker = new ContentValues();
            marker.put("position", Integer.valueOf(lastPosition));
            result.add(marker);
        }
        return result;
    }


    /**
     * Draws the three name slots, the quick-bind button, the auto-trigger checkbox, and the logo
     * and arrow images. When a slot's profile is null, only its name is cleared. Either
     * defaultState or a stopped app grays out quick bind, and mode picks the checkbox image.
     */
    private static void fillWidgetViews(Context context, RemoteViews profileViews, ContentValues profileOne, ContentValues profileTwo, ContentValues profileThree, boolean defaultState, int widgetId, int mode) {
        // Read once and used for the start-mode icons, for quick bind, and for the logo and arrow
        // images.
        boolean isAppRunning = PrefsStore.isAppRunning(context);
        if (profileOne != null) {
            String nameOne = profileOne.getAsString("profile_name");
            profileViews.setTextViewText(R.id.profile_name_1, truncateProfileName(nameOne));

            // Only a profile whose state equals SettingConstants.activeProfileState gets the circle marker. Its
            // start-mode icon also needs non-empty start-mode values and a running app. Slots 2
            // and 3 follow the same rules.
            if (profileOne.getAsInteger("state").equals(SettingConstants.activeProfileState))
            {

                // The marker image is sent as a decoded bitmap; setViewVisibilityAndImage sets it
                // only when the bitmap is non-null.
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_1, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_enable));
                ContentValues modeValuesOne = StartModeValues.buildStartModeValues(context, nameOne);
                if (modeValuesOne == null || modeValuesOne.size() <= 0 || (!isAppRunning)) {
                    setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.INVISIBLE, null);
                } else {
                    // Any start mode other than manual, calendar or time gets the Wi-Fi icon.
                    String startModeOne = modeValuesOne.getAsString(StartModeValues.startModeKey);
                    if (startModeOne.equals("manual")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.manual));
                    } else if (startModeOne.equals("calendar")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar));
                    } else if (startModeOne.equals("time")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.time));
                    } else {

                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi));
                    }
                }
            } else {
                // A profile in any other state hides both its marker and its start-mode icon.
                setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_1, View.INVISIBLE, null);
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_1, View.INVISIBLE, null);
            }
        } else {

            // Only the text is cleared here; this call does not touch the slot's marker and
            // start-mode images.
            profileViews.setTextViewText(R.id.profile_name_1, "");
        }
        if (profileTwo != null) {
            String nameTwo = profileTwo.getAsString("profile_name");
            profileViews.setTextViewText(R.id.profile_name_2, truncateProfileName(nameTwo));

            if (profileTwo.getAsInteger("state").equals(SettingConstants.activeProfileState)) {
                ContentValues modeValuesTwo = StartModeValues.buildStartModeValues(context, nameTwo);
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_2, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_enable));
                if (modeValuesTwo == null || modeValuesTwo.size() <= 0 || (!isAppRunning)) {
                    setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.INVISIBLE, null);
                } else {
                    String startModeTwo = modeValuesTwo.getAsString(StartModeValues.startModeKey);
                    if (startModeTwo.equals("manual")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.manual));
                    } else if (startModeTwo.equals("calendar")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar));
                    } else if (startModeTwo.equals("time")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.time));
                    } else {

                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi));
                    }
                }
            } else {
                setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_2, View.INVISIBLE, null);
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_2, View.INVISIBLE, null);
            }


        } else {
            profileViews.setTextViewText(R.id.profile_name_2, "");
        }
        if (profileThree != null) {
            String nameThree = profileThree.getAsString("profile_name");
            profileViews.setTextViewText(R.id.profile_name_3, truncateProfileName(nameThree));

            if (profileThree.getAsInteger("state").equals(SettingConstants.activeProfileState)) {
                ContentValues modeValuesThree = StartModeValues.buildStartModeValues(context, nameThree);
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_3, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_enable));
                if (modeValuesThree == null || modeValuesThree.size() <= 0 || (!isAppRunning)) {
                    setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.INVISIBLE, null);
                } else {
                    String startModeThree = modeValuesThree.getAsString(StartModeValues.startModeKey);
                    if (startModeThree.equals("manual")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.manual));
                    } else if (startModeThree.equals("calendar")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar));
                    } else if (startModeThree.equals("time")) {
                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.time));
                    } else {

                        setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.VISIBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi));
                    }
                }
            } else {
                setViewVisibilityAndImage(profileViews, R.id.current_profile_activae_mode_img_3, View.INVISIBLE, null);
                setViewVisibilityAndImage(profileViews, R.id.current_profile_img_3, View.INVISIBLE, null);
            }
        } else {
            profileViews.setTextViewText(R.id.profile_name_3, "");
        }


        // Quick bind opens QuickBindActivity only when defaultState is false and the app is
        // running; otherwise it shows gray and its intent names no activity.
        if (defaultState || (!isAppRunning)) {
            profileViews.setImageViewResource(R.id.quick_bind_set, R.drawable.widget_quickbind_gray);
            profileViews.setOnClickPendingIntent(R.id.quick_bind_set, getQuickBindPendingIntent(context, widgetId, false));
        } else {
            profileViews.setImageViewResource(R.id.quick_bind_set, R.drawable.widget_quickbind);
            profileViews.setOnClickPendingIntent(R.id.quick_bind_set, getQuickBindPendingIntent(context, widgetId, true));
        }
        // MODE_DEFAULT and any unlisted mode read the stored system-running flag instead of
        // forcing an image.
        if (mode == MODE_DISABLED) {
            profileViews.setImageViewResource(R.id.enable_auto_trigger, R.drawable.checkbox_disable);
        } else if (mode == MODE_ENABLED) {
            profileViews.setImageViewResource(R.id.enable_auto_trigger, R.drawable.checkbox_enable);
        } else {
            if (PrefsStore.isSystemRunning(context)) {
                profileViews.setImageViewResource(R.id.enable_auto_trigger, R.drawable.checkbox_enable);
            } else {
                profileViews.setImageViewResource(R.id.enable_auto_trigger, R.drawable.checkbox_disable);

            }
        }
        // The checkbox click sends a bare widgetStartStopAllServiceAction broadcast that carries
        // no widget ID. Request code widgetId gives each widget its own PendingIntent.
        profileViews.setOnClickPendingIntent(R.id.enable_auto_trigger, PendingIntent.getBroadcast(context, widgetId, new Intent(SettingConstants.widgetStartStopAllServiceAction), PendingIntent.FLAG_UPDATE_CURRENT));

        // While the app is not running, the logo and both arrows switch to their disabled images
        // and the label turns gray. The arrows keep their click intents either way.
        if (isAppRunning) {
            profileViews.setImageViewResource(R.id.widget_logo, R.drawable.icon);
            profileViews.setImageViewResource(R.id.left_arrow, R.drawable.widget_left);
            profileViews.setImageViewResource(R.id.right_arrow, R.drawable.widget_right);
            profileViews.setTextColor(R.id.autotrigger_text, context.getResources().getColor(R.drawable.blue_undertint));

        } else {
            profileViews.setImageViewResource(R.id.widget_logo, R.drawable.icon_disable);
            profileViews.setImageViewResource(R.id.left_arrow, R.drawable.widget_left_dis);
            profileViews.setImageViewResource(R.id.right_arrow, R.drawable.widget_right_dis);
            profileViews.setTextColor(R.id.autotrigger_text, context.getResources().getColor(R.drawable.gray));
        }
    }

    /**
     * Redraws one widget, and the intent picks the case. An "update" extra redraws the stored
     * window, other intents are arrow clicks carrying direction and position, and null means a
     * first load, or a redraw when a window is already stored. The resulting position is written
     * back so the next redraw or click starts from it.
     */
    private static void updateWidget(Context context, ProfileDatabase2 dbHelper, AppWidgetManager widgetManager, Intent sourceIntent, int widgetId, boolean defaultState, int mode) {

        // Loaded here only when no list is cached yet. onReceive is the only place that replaces
        // it, so onUpdate and arrow clicks reuse the cached rows.
        if (profileList == null) {
            profileList = dbHelper.getAllProfiles();
        }
        Integer position = null;
        List<ContentValues> shownProfiles = null;
        // Intents built by onReceive carry the "update" extra, and their stored window is redrawn
        // with flag 3.
        if (sourceIntent != null && sourceIntent.getStringExtra("update") != null) {
            Log.d("target", "...update desk widget.....");
            position = dbHelper.getWidgetDisplayPosition(widgetId);
            shownProfiles = getThreeDataFromListByPosition(profileList, position, 3);
            int size = shownProfiles.size();
            // Removes the position marker so shownProfiles holds only profiles.
            position = shownProfiles.get(size - 1).getAsInteger("position");
            shownProfiles.remove(size - 1);
        } else if (sourceIntent != null) {
            // Arrow click: the position wired into the arrow is read from the intent, or 0 if it
            // is missing.
            position = Integer.valueOf(sourceIntent.getIntExtra(KEY_RECORD_POSITION, 0));
            Log.d("target", "...Befor position=" + position);
            // Any value other than DIRECTION_LEFT, including the missing-extra default 0, pages
            // right.
            int leftOrRight = sourceIntent.getIntExtra(KEY_LEFT_OR_RIGHT, 0);
            if (leftOrRight == DIRECTION_LEFT) {
                shownProfiles = getThreeDataFromListByPosition(profileList, position, 1);
            } else {
                shownProfiles = getThreeDataFromListByPosition(profileList, position, 2);
            }
            int size = shownProfiles.size();
            position = shownProfiles.get(size - 1).getAsInteger("position");
            shownProfiles.remove(size - 1);
        } else {
            position = dbHelper.getWidgetDisplayPosition(widgetId);
            // A new row reads 0; a stored window (a profile _ID) is redrawn where it is.
            shownProfiles = getThreeDataFromListByPosition(profileList, position, position > 0 ? 3 : 4);
            int size = shownProfiles.size();
            position = shownProfiles.get(size - 1).getAsInteger("position");
            shownProfiles.remove(size - 1);
        }

        Log.d("target", ">>>...list size =" + shownProfiles.size());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.function_widget_layout);

        // The slot count follows the list size. mode is narrowed to the three MODE_ values, with
        // anything else becoming MODE_DEFAULT.
        if (shownProfiles.size() > 2) {
            ContentValues profileOne = shownProfiles.get(0);
            ContentValues profileTwo = shownProfiles.get(1);
            ContentValues profileThree = shownProfiles.get(2);
            if (mode == MODE_DISABLED) {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, profileThree, defaultState, widgetId, MODE_DISABLED);
            } else if (mode == MODE_ENABLED) {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, profileThree, defaultState, widgetId, MODE_ENABLED);
            } else {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, profileThree, defaultState, widgetId, MODE_DEFAULT);
            }
        } else if (shownProfiles.size() == 2) {
            ContentValues profileOne = shownProfiles.get(0);
            ContentValues profileTwo = shownProfiles.get(1);
            if (mode == MODE_DISABLED) {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, null, defaultState, widgetId, MODE_DISABLED);
            } else if (mode == MODE_ENABLED) {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, null, defaultState, widgetId, MODE_ENABLED);
            } else {
                fillWidgetViews(context, remoteViews, profileOne, profileTwo, null, defaultState, widgetId, MODE_DEFAULT);

            }
        } else if (shownProfiles.size() == 1) {
            ContentValues profileOne = shownProfiles.get(0);
            if (mode == MODE_DISABLED) {
                fillWidgetViews(context, remoteViews, profileOne, null, null, defaultState, widgetId, MODE_DISABLED);
            } else if (mode == MODE_ENABLED) {
                fillWidgetViews(context, remoteViews, profileOne, null, null, defaultState, widgetId, MODE_ENABLED);
            } else {
                fillWidgetViews(context, remoteViews, profileOne, null, null, defaultState, widgetId, MODE_DEFAULT);
            }
        } else {
            // With no rows nothing is filled, yet the arrows, the logo and the stored position
            // below are still set; an empty list stores position 1.
            Log.e("target", "When update FunctionWidget is Wrong ,Cause profile list maybe null ");
        }
        Log.d("target", "...After position=" + position);
        // Both arrows carry the new position, so the next click pages from the window just drawn.
        remoteViews.setOnClickPendingIntent(R.id.left_arrow, getBroadcastPendingIntent(context, widgetId, position, DIRECTION_LEFT));
        remoteViews.setOnClickPendingIntent(R.id.right_arrow, getBroadcastPendingIntent(context, widgetId, position, DIRECTION_RIGHT));


        // The logo opens MainActivity with a "LeadWidget" extra; request code widgetId and
        // FLAG_CANCEL_CURRENT give each widget a fresh PendingIntent.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("LeadWidget", "LeadWidget");
        intent.putExtras(bundle);
        intent.setClass(context, MainActivity.class);
        remoteViews.setOnClickPendingIntent(R.id.widget_logo, PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        //Store the display position in the database
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Saves the window so the next redraw and onUpdate start from it. The update only changes
        // an existing row, so a widget without a function_widgets row is drawn but its position is
        // not kept.
        ContentValues cv = new ContentValues();
        cv.put("display_position", position);
        db.update("function_widgets", cv, "widget_id=" + widgetId, null);
        db.close();

        //tell widget manager to update the widget with the mutated data
        widgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * A null bitmap changes visibility only and leaves whatever image the view already had.
     */
    private static void setViewVisibilityAndImage(RemoteViews views, int viewId, int visibility, Bitmap bitmap) {
        views.setViewVisibility(viewId, visibility);
        if (bitmap != null)
            views.setImageViewBitmap(viewId, bitmap);
    }

    /**
     * Removes the function_widgets row of each deleted widget, so its stored window does not
     * outlive it.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        ProfileDatabase2 dbHelper = ProfileDatabase2.getInstance(context);
        for (int widgetId : appWidgetIds) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Each ID opens and closes the database separately; the helper itself is closed after
            // the loop.
            db.delete("function_widgets", "widget_id=" + widgetId, null);
            db.close();
        }
        dbHelper.close();
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Handles profile-list updates, profile invocations, arrow clicks and Wi-Fi state changes. It
     * then passes every intent on to AppWidgetProvider.onReceive, which dispatches the standard
     * widget actions to onUpdate and onDeleted.
     */
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("target", "Function Widget recive message... and action = " + action);
        if (dbHelper == null) {
            dbHelper = ProfileDatabase2.getInstance(context);
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        WifiHelper wifiHelper = WifiHelper.getInstance(context);
        // A profile change reloads the cached list and redraws every stored widget in place
        // through the "update" extra. Quick bind is active only when Wi-Fi is enabled and both the
        // system and Wi-Fi service flags are set. Otherwise the checkbox is forced checked when
        // the system runs and unchecked when it does not.
        if (action.equals("broadcast.action.update.profile.list") || action.equals(SettingConstants.profileInvokeAction)) {
            Log.i("target", "FunctionWidget @@@@@@@@@@ action = " + action);
            boolean isSystemAutoRunning = PrefsStore.isSystemRunning(context);
            boolean isWifiServiceRunning = PrefsStore.isWifiServiceRunning(context);
            int wifiState = wifiHelper.getWifiState();
            // Refreshing the shared cache before the redraws lets each updateWidget call below see
            // the changed profiles.
            profileList = dbHelper.getAllProfiles();
            List widgetList = dbHelper.getFunctionWidgets();
            Log.e("target", "isSystemAutoRunning =" + isSystemAutoRunning + "  isWifiServicRuning=" + isWifiServiceRunning + " wifiState= " + wifiState);
            if (widgetList != null) {
                Iterator iterator;
                if (wifiState == WifiManager.WIFI_STATE_ENABLED && isSystemAutoRunning && isWifiServiceRunning) {
                    iterator = widgetList.iterator();
                    while (iterator.hasNext()) {
                        ContentValues cv = (ContentValues) iterator.next();

                        Intent updateIntent = new Intent();
                        updateIntent.putExtra("update", "update");
                        updateWidget(context, dbHelper, widgetManager, updateIntent, cv.getAsInteger("widget_id").intValue(), false, MODE_DEFAULT);
                    }
                } else {
                    if (isSystemAutoRunning) {
                        iterator = widgetList.iterator();
                        while (iterator.hasNext()) {
                            ContentValues cv = (ContentValues) iterator.next();
                            Intent updateIntent = new Intent();
                            updateIntent.putExtra("update", "update");
                            updateWidget(context, dbHelper, widgetManager, updateIntent, cv.getAsInteger("widget_id").intValue(), true, MODE_ENABLED);
                        }
                    } else {
                        iterator = widgetList.iterator();
                        while (iterator.hasNext()) {
                            ContentValues cv = (ContentValues) iterator.next();
                            Intent updateIntent = new Intent();
                            updateIntent.putExtra("update", "update");
                            updateWidget(context, dbHelper, widgetManager, updateIntent, cv.getAsInteger("widget_id").intValue(), true, MODE_DISABLED);
                        }
                    }
                }
            }
        } else if (action.equals("broadcast.action.function.widget.refresh.left") || action.equals("broadcast.action.function.widget.refresh.right")) {
            // These extras are only logged, because updateWidget reads direction and position from
            // the same intent. A missing widget_id defaults to 0.
            Integer leftOrRight = Integer.valueOf(intent.getIntExtra(KEY_LEFT_OR_RIGHT, 0));
            Integer recordPosition = Integer.valueOf(intent.getIntExtra(KEY_RECORD_POSITION, 0));
            Integer widgetID = Integer.valueOf(intent.getIntExtra("widget_id", 0));
            Log.d("target", "Extra value LEFT_OR_RIGHT = " + leftOrRight);
            Log.d("target", "Extra value RECORD_POSITION= " + recordPosition);
            Log.d("target", "Extra value SettingConstants.WIDGET_ID = " + widgetID);
            // Quick bind is active only when Wi-Fi is enabled and both flags are set; the checkbox
            // follows the stored system flag either way.
            if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED && PrefsStore.isSystemRunning(context)
                    && PrefsStore.isWifiServiceRunning(context)) {
                updateWidget(context, dbHelper, widgetManager, intent, intent.getIntExtra("widget_id", 0), false, MODE_DEFAULT);
            } else {
                updateWidget(context, dbHelper, widgetManager, intent, intent.getIntExtra("widget_id", 0), true, MODE_DEFAULT);
            }
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // When Wi-Fi is disabled, quick bind is grayed on every widget. With MODE_DEFAULT
            // the checkbox follows the stored flag. Intermediate Wi-Fi states, or Wi-Fi on without
            // both flags set, leave the widgets untouched.
            if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {//Wifi is disable
                List<ContentValues> widgetList = dbHelper.getFunctionWidgets();
                if (widgetList != null) {
                    for (ContentValues cv : widgetList) {
                        // Each stored widget is redrawn in place through the "update" extra,
                        // without reloading the cached profile list.
                        Intent updateIntent = new Intent();
                        updateIntent.putExtra("update", "update");
                        updateWidget(context, dbHelper, widgetManager, updateIntent, cv.getAsInteger("widget_id").intValue(), true, MODE_DEFAULT);
                    }
                }
            } else if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED && PrefsStore.isSystemRunning(context)
                    && PrefsStore.isWifiServiceRunning(context)) { //Wifi is enable
                List<ContentValues> widgetList = dbHelper.getFunctionWidgets();
                if (widgetList != null) {
                    for (ContentValues cv : widgetList) {
                        Intent updateIntent = new Intent();
                        updateIntent.putExtra("update", "update");
                        updateWidget(context, dbHelper, widgetManager, updateIntent, cv.getAsInteger("widget_id").intValue(), false, MODE_DEFAULT);

                    }
                }
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Draws each given widget: a new one from the first profile, a placed one on its stored window.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int N = appWidgetIds.length;
        // Shares the preferences held statically by KeepAppRunService, and creates them here while
        // they are still null.
        if (KeepAppRunService.preferences == null) {
            KeepAppRunService.preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Legacy data is migrated whenever first_run is true or absent; this method never clears
        // that flag itself.
        if (KeepAppRunService.preferences.getBoolean("first_run", true)) {
            ProfileDatabase2.migrateFromLegacy(context);
        }
        if (dbHelper == null) {
            dbHelper = ProfileDatabase2.getInstance(context);
        }
        WifiHelper wifiHelper = WifiHelper.getInstance(context);
        // The Wi-Fi state and both flags are read once and applied to every widget ID in this
        // call.
        int wifiState = wifiHelper.getWifiState();
        boolean isSystemRunning = PrefsStore.isSystemRunning(context);
        boolean isWifiServiceRunning = PrefsStore.isWifiServiceRunning(context);
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            Log.d("target", "In onUpdate widgetID = " + appWidgetId);
            // The function_widgets row is checked and created only when exactly one ID is passed.
            // With several IDs no rows are added here, so widgets that lack a row are drawn but
            // keep no position.
            if (N == 1) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String args[] = new String[]{String.valueOf(appWidgetId)};
                // Any returned row means the widget is already registered; only that the row
                // exists is checked, not its display_position.
                Cursor cursor = db.query("function_widgets", new String[]{"display_position"}, "widget_id=?", args, null, null, null, null);
                boolean existed = false;
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        existed = true;
                    }
                    cursor.close();
                }
                db.close();
                if (existed == false) {
                    ContentValues cv = new ContentValues();
                    cv.put("widget_id", Integer.valueOf(appWidgetId));
                    db = dbHelper.getReadableDatabase();
                    // The new row sets only widget_id, so display_position is not set here.
                    db.insert("function_widgets", null, cv);
                    db.close();
                }
            }
            // A null intent makes updateWidget do a first load or redraw the stored window. Quick
            // bind is gray unless Wi-Fi is enabled and both flags are set.
            if ((wifiState == WifiManager.WIFI_STATE_ENABLED) && isSystemRunning && isWifiServiceRunning) {
                updateWidget(context, dbHelper, appWidgetManager, null, appWidgetId, false, MODE_DEFAULT);
            } else {
                updateWidget(context, dbHelper, appWidgetManager, null, appWidgetId, true, MODE_DEFAULT);
            }
        }
        // Closes the helper after the loop, though the dbHelper field still refers to it.
        dbHelper.close();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
