/*
 * Dialog button handler that ends the export activity it was built with; the dialog and button
 * index are ignored, so any button wired to it closes the screen.
 */
package com.lornevan.superprofile.file;

import android.content.DialogInterface;

/**
 * 关闭监听类，点击时关闭导出界面
 */
final class ExportDialogCloseListener implements DialogInterface.OnClickListener {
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
    ExportDialogCloseListener(FileExportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
