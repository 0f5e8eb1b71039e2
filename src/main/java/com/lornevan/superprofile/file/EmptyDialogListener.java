/*
 * Dialog button handler with an empty onClick: pressing a button wired to it runs no code here,
 * leaving any dismissal to the dialog itself.
 */
package com.lornevan.superprofile.file;

import android.content.DialogInterface;

/**
 * 空监听类，点击时不执行任何操作
 * 
 * {@link DialogInterface.OnClickListener}
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener {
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
    EmptyDialogListener(FileImportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
