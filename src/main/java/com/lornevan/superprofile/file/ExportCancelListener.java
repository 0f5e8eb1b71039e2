/*
 * Dialog button handler that closes the export activity given to its constructor; onClick ignores
 * which dialog or button fired and simply calls finish on that activity.
 */
package com.lornevan.superprofile.file;

import android.content.DialogInterface;

/**
 * 取消监听类，点击时关闭导出界面
 */
final class ExportCancelListener implements DialogInterface.OnClickListener {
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
    ExportCancelListener(FileExportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
