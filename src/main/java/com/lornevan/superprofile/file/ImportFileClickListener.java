/*
 * Handles the import button: it checks that a non-directory path ending in ".xml" is selected,
 * parses it through the activity, stores the parsed list in activity.profiles, and opens the
 * import-mode dialog only when the first parsed entry carries a wifi_state value. Every other
 * outcome shows a toast and leaves the activity open.
 */
package com.lornevan.superprofile.file;

import android.content.ContentValues;
import android.view.View;

import com.lornevan.superprofile.R;

import java.io.File;

/**
 * 导入文件监听类，校验所选文件并执行导入操作
 */
final class ImportFileClickListener implements View.OnClickListener {
    /**
     * 导入界面
     */
    private FileImportActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *  导入界面
     */
    ImportFileClickListener(FileImportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (activity.filePath != null && !new File(activity.filePath).isDirectory()) {
            if (!activity.filePath.endsWith(".xml")) {
                FileImportActivity.showToast(activity, R.string.str_import_file_error);
                return;
            }
            // The parsed list is stored on the activity because the import confirm handler later
            // reads activity.profiles.
            activity.profiles = activity.parseXmlFile(activity.filePath);
            if (activity.profiles != null && activity.profiles.size() > 0) {
                // Only the first entry is tested, as the check that the file holds profile
                // records.
                if (((ContentValues)activity.profiles.get(0)).getAsInteger("wifi_state") != null) {
                    FileImportActivity.showImportModeDialog(activity, activity.profiles);
                } else {
                    FileImportActivity.showToast(activity, R.string.str_import_file_error);
                }
            } else {
                FileImportActivity.showToast(activity, R.string.str_import_file_error);
            }
        } else {
            FileImportActivity.showToast(activity, R.string.str_import_choose_file);
        }
    }
}
