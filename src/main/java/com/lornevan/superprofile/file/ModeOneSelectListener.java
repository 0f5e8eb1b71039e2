/*
 * Click handler for the first import-mode radio button: it sets the activity's importMode to 1,
 * checks this button and unchecks the other two, so the three buttons stay mutually exclusive by
 * hand.
 */
package com.lornevan.superprofile.file;

import android.view.View;
import android.widget.RadioButton;

/**
 * 模式一选择监听类，监听对单选按钮“模式一”的点击操作
 * 
 * {@link View.OnClickListener}
 */
final class ModeOneSelectListener implements View.OnClickListener {
	/**
	 * 导入界面
	 */
    private FileImportActivity activity;
    private final RadioButton modeOneButton;
    private final RadioButton modeTwoButton;
    private final RadioButton thirdModeButton;

    /**
     * 构造函数
     * 
     * @param activity
     *            导入界面
     * @param modeOneButton
     *            “模式一”单选按钮对象
     * @param modeTwoButton
     *            “模式二”单选按钮对象
     * @param thirdModeButton
     *            第三个单选按钮对象
     */
    ModeOneSelectListener(FileImportActivity activity, RadioButton modeOneButton, RadioButton modeTwoButton, RadioButton thirdModeButton) {
        this.activity = activity;
        this.modeOneButton = modeOneButton;
        this.modeTwoButton = modeTwoButton;
        this.thirdModeButton = thirdModeButton;
    }

    public final void onClick(View view) {
        // importMode is read when the import is confirmed, so the value set here decides how that
        // import runs.
        this.activity.importMode = 1;
        // All three buttons are set explicitly, so a previously checked one is cleared whichever
        // it was.
        this.modeOneButton.setChecked(true);
        this.modeTwoButton.setChecked(false);
        this.thirdModeButton.setChecked(false);
    }
}
