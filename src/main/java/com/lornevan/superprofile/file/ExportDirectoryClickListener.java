/*
 * Handles the export screen's directory button: it opens the file-name dialog for FileBrowser.ROOT
 * only when the activity has an export path and ROOT exists as a directory, otherwise it shows a
 * toast asking the user to choose one.
 */
package com.lornevan.superprofile.file;

import android.view.View;

import com.lornevan.superprofile.R;

import java.io.File;

/**
 * 选择目录点击监听类，目录存在时弹出文件名输入框，否则提示选择目录
 */
final class ExportDirectoryClickListener implements View.OnClickListener {
    /**
     * 导出界面
     */
    private FileExportActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *  导出界面
     */
    ExportDirectoryClickListener(FileExportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.exportPath != null && new File(FileBrowser.ROOT).isDirectory()) {
            // currentPath is set before the dialog opens because the name dialog's confirm handler
            // reloads this directory after writing.
            this.activity.currentPath = FileBrowser.ROOT;
            this.activity.showFileNameDialog(this.activity, FileBrowser.ROOT);
        } else {
            FileExportActivity.showToast(this.activity, R.string.str_export_choose_directory);
        }
    }
}
