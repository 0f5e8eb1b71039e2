/*
 * Click handler for the second import-mode radio button: it sets the activity's importMode to 2,
 * checks this button and unchecks the other two, keeping the three buttons mutually exclusive by
 * hand.
 */
package com.lornevan.superprofile.file;

import android.view.View;
import android.widget.RadioButton;

/**
 * 模式二选择监听类，监听对单选按钮“模式二”的点击操作
 * 
 * {@link View.OnClickListener}
 */
final class ModeTwoSelectListener implements View.OnClickListener {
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
    ModeTwoSelectListener(FileImportActivity activity, RadioButton modeOneButton, RadioButton modeTwoButton, RadioButton thirdModeButton) {
        this.activity = activity;
        this.modeOneButton = modeOneButton;
        this.modeTwoButton = modeTwoButton;
        this.thirdModeButton = thirdModeButton;
    }

    public final void onClick(View view) {
        // importMode is read when the import is confirmed, so the value set here decides how that
        // import runs.
        this.activity.importMode = 2;
        // All three buttons are set explicitly, so a previously checked one is cleared whichever
        // it was.
        this.modeOneButton.setChecked(false);
        this.modeTwoButton.setChecked(true);
        this.thirdModeButton.setChecked(false);
    }
}
