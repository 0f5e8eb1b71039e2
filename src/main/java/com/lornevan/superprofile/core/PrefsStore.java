/*
 * Keeps the app's flags and settings as named keys in one private SharedPreferences file, read and
 * written through static getter/setter pairs. All methods share one cached SharedPreferences
 * object, opened on the first call from whichever Context arrives. A setter and its getter agree
 * only because they spell the same key literal, and each getter supplies the default for a key
 * never written. Setters commit synchronously, one key per call, so a run of setters is not
 * atomic. The clear methods write false instead of removing the key.
 */
package com.lornevan.superprofile.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    /**
     * Set by whichever method runs first and never replaced afterwards, so later Context arguments
     * are ignored once it is non-null. The null check is repeated in every method because any of
     * them may be the first call.
     */
    private static SharedPreferences preferences;

    public static int getPendingIntentId(Context context) {
        if (preferences == null) {
            // MODE_PRIVATE keeps the file readable only by this app's user id. If the file name
            // changes, every getter reads a fresh empty file and returns its defaults.
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Returns 0 when no id has been stored; setPendingIntentId writes the same
        // "pendingIntentID" key.
        return preferences.getInt("pendingIntentID", 0);
    }

    public static boolean isOperatingWifiService(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Shares the key "IsOperationingWifiService" with setWifiServiceOperating; both must keep
        // this exact spelling or the stored value stops being found.
        return preferences.getBoolean("IsOperationingWifiService", false);
    }

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Hands out the same cached instance, so code using it directly reads and writes the very
        // keys the typed methods use. It can also set values that this class only ever sets to
        // false.
        return preferences;
    }

    public static void setInterval(Context context, int interval) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // commit() writes to disk before returning, so the calling thread waits for it.
        preferences.edit().putInt("interval", interval).commit();
    }

    public static void setInvokedWifiName(Context context, String wifiName) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putString("wifiNameOfinvokeProfile", wifiName).commit();
    }

    public static void setDefaultProfileSaved(Context context, boolean saved) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // The key "hasSaveDefaulProfile" is spelled the same in isDefaultProfileSaved; changing
        // the literal on one side only would make reads return false.
        preferences.edit().putBoolean("hasSaveDefaulProfile", saved).commit();
    }

    public static void setPendingIntentId(Context context, int id) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putInt("pendingIntentID", id).commit();
    }

    public static void setCalendarName(Context context, String name) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // No getter for "calendarName" exists in this class, so the value is reachable only
        // through getPreferences.
        preferences.edit().putString("calendarName", name).commit();
    }

    public static void setFirstLogin(Context context, boolean firstLogin) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isFirstLogin", firstLogin).commit();
    }

    public static boolean isDefaultProfileSaved(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("hasSaveDefaulProfile", false);
    }

    public static void setLastWifiName(Context context, String wifiName) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putString("lastWifiName", wifiName).commit();
    }

    public static void setFirstScreenRun(Context context, boolean firstScreenRun) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isFirstScreenRunned", firstScreenRun).commit();
    }

    public static boolean isFirstLogin(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Defaults to true, so a store that never saw setFirstLogin reports a first login;
        // resetAll writes true to return to that state.
        return preferences.getBoolean("isFirstLogin", true);
    }

    public static String getInvokedWifiName(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // The missing-key default is the empty string, the same value resetAll writes, so callers
        // cannot tell a reset from a value never stored.
        return preferences.getString("wifiNameOfinvokeProfile", "");
    }

    public static void setApplicationFirstRun(Context context, boolean firstRun) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isApplicationFirstRun", firstRun).commit();
    }

    public static void setWifiProfile(Context context, boolean wifiProfile) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isWifiProfile", wifiProfile).commit();
    }

    public static boolean isFirstScreenRun(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isFirstScreenRunned", false);
    }

    public static void setWifiEnableState(Context context, boolean enabled) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("wifiEnableState", enabled).commit();
    }

    public static boolean isApplicationFirstRun(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Defaults to true like isFirstLogin, while isFirstScreenRun defaults to false; resetAll
        // writes matching values for all three.
        return preferences.getBoolean("isApplicationFirstRun", true);
    }

    public static String getLastWifiName(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getString("lastWifiName", "");
    }

    public static void setWifiChecked(Context context, boolean checked) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Writes "hasCheckedWifiState", which the getter of that name reads with default false.
        // The setter's name differs from the key, so trace uses by the key.
        preferences.edit().putBoolean("hasCheckedWifiState", checked).commit();
    }

    public static void setProfileEnabled(Context context, boolean enabled) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isEnableProfile", enabled).commit();
    }

    public static boolean isCalendarProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Reads "isCalendarProdile", the same literal clearCalendarProfile writes. In this class
        // only false is ever written to it, so a true value was written outside these methods.
        return preferences.getBoolean("isCalendarProdile", false);
    }

    public static void clearCalendarProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isCalendarProdile", false).commit();
    }

    public static void setManual(Context context, boolean manual) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isManual", manual).commit();
    }

    public static void setAppRunning(Context context, boolean running) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // The key "isAppcationRuning" must match the literal in isAppRunning exactly.
        preferences.edit().putBoolean("isAppcationRuning", running).commit();
    }

    public static boolean isTimeProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isTimeProfile", false);
    }

    public static void clearTimeProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Writes false rather than removing the key, so isTimeProfile returns false either way and
        // contains() on the key stays true.
        preferences.edit().putBoolean("isTimeProfile", false).commit();
    }

    public static void setSystemRunning(Context context, boolean running) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isSystemRunning", running).commit();
    }

    public static void setWifiServiceRunning(Context context, boolean running) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isWifiServiceRun", running).commit();
    }

    public static boolean isWifiProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isWifiProfile", false);
    }

    public static void setTimeAlarmRunning(Context context, boolean running) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isTimeAlarmServiceRun", running).commit();
    }

    public static boolean isWifiEnableState(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("wifiEnableState", false);
    }

    public static void setScheduleAlarmRunning(Context context, boolean running) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("isScheduleAlarmServiceRun", running).commit();
    }

    public static boolean hasCheckedWifiState(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("hasCheckedWifiState", false);
    }

    public static void setWifiServiceOperating(Context context, boolean operating) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("IsOperationingWifiService", operating).commit();
    }

    public static boolean isProfileEnabled(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isEnableProfile", false);
    }

    public static boolean isManual(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isManual", false);
    }

    public static int getInterval(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Falls back to 5 when setInterval has never run. resetAll does not restore it, so a
        // custom interval survives a reset.
        return preferences.getInt("interval", 5);
    }

    public static boolean isAppRunning(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Returns only what was last stored. If the process ended without writing false, this
        // still reads true, unlike AppProcessUtil.isAppRunning, which asks the ActivityManager.
        return preferences.getBoolean("isAppcationRuning", false);
    }

    public static boolean isSystemRunning(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isSystemRunning", false);
    }

    public static boolean isWifiServiceRunning(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isWifiServiceRun", false);
    }

    public static boolean isTimeAlarmRunning(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isTimeAlarmServiceRun", false);
    }

    public static boolean isScheduleAlarmRunning(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("isScheduleAlarmServiceRun", false);
    }

    public static boolean hasScheduleStopProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Only false is written in this class, by clearScheduleStop. The getter default is false
        // too, so cleared and never-set read the same.
        return preferences.getBoolean("hasScheduleStopProfile", false);
    }

    public static void clearScheduleStop(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("hasScheduleStopProfile", false).commit();
    }

    public static boolean hasScheduleInvokedProfile(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        return preferences.getBoolean("hasScheduleInvokedProfile", false);
    }

    public static void clearScheduleInvoked(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preferences1.2.7", Context.MODE_PRIVATE);
        }
        // Pairs with hasScheduleInvokedProfile; like clearScheduleStop, it writes false instead of
        // removing the key.
        preferences.edit().putBoolean("hasScheduleInvokedProfile", false).commit();
    }

    /**
     * The three flags an import resets: they are the trigger-source flags. The restore flag is
     * "isManual", applying it clears the calendar and time flags, the update flag is "isWifiProfile".
     */
    public static void setRestoreFlag(Context context, boolean manual) {
        // Only writes "isManual"; it does not call applyRestoreFlag, so the calendar and time
        // flags stay as they were until that is called.
        setManual(context, manual);
    }

    public static void applyRestoreFlag(Context context) {
        // These are two separate commits, so a reader between them can see the calendar flag
        // cleared while the time flag is still set. isManual is left untouched.
        clearCalendarProfile(context);
        clearTimeProfile(context);
    }

    public static void setUpdateFlag(Context context, boolean wifiProfile) {
        // Same write as setWifiProfile under another name; isWifiProfile reads the result.
        setWifiProfile(context, wifiProfile);
    }
}
