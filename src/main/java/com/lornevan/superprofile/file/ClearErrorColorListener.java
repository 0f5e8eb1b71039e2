package com.lornevan.superprofile.file;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

/**
 * 点击时将EditText输入框的文字颜色设为黑色
 */
final class ClearErrorColorListener implements View.OnClickListener {
    /**
     * 导出界面
     */
    private FileExportActivity activity;
    /**
     * EditText输入框对象
     */
    private final EditText textField;

    /**
     * 构造函数
     * 
     * @param activity
     *            导出界面
     * @param textField
     *            EditText输入框对象
     */
    ClearErrorColorListener(FileExportActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    public final void onClick(View view) {
        // The held activity is never used.
        this.textField.setTextColor(Color.BLACK);
    }
}
