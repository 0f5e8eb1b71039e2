/*
 * View click handler that finishes the export activity passed to its constructor, whichever view
 * was clicked, and keeps no other state.
 */
package com.lornevan.superprofile.file;

import android.view.View;

/**
 * 退出监听类，点击时关闭导出界面
 */
final class ExportCloseListener implements View.OnClickListener {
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
    ExportCloseListener(FileExportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
