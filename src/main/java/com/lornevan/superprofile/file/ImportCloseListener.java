/*
 * View click handler that finishes the import activity given to it, whichever view was clicked; it
 * holds no other state.
 */
package com.lornevan.superprofile.file;

import android.view.View;

/**
 * 关闭导入界面监听类，点击时关闭导入界面
 */
final class ImportCloseListener implements View.OnClickListener {
    private FileImportActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *  被监听的导入界面
     */
    ImportCloseListener(FileImportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
