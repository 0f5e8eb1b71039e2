/*
 * Confirm handler for the export file-name dialog: it validates the typed name, then either hands
 * off to the overwrite dialog when the target file already exists or writes all profiles, Wi-Fi
 * entries and stored settings to a new XML file through ProfileXmlWriter. An invalid name shows a
 * toast and finishes the activity, so the user is not asked to type again.
 */
package com.lornevan.superprofile.file;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lornevan.superprofile.R;

import java.io.File;
import java.util.List;

/**
 * 导出文件名确认监听类
 */
final class ExportNameConfirmListener implements
		DialogInterface.OnClickListener {
	/**
	 * 导出界面
	 */
	private FileExportActivity activity;
	/**
	 * EditText输入框对象
	 */
	private final EditText nameInput;
	/**
	 * 导出的文件存放目录路径
	 */
	private final String directory;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            导出界面
	 * @param nameInput
	 *            EditText输入框对象
	 * @param directory
	 *            要导出的文件存放目录路径
	 */
	ExportNameConfirmListener(FileExportActivity activity, EditText nameInput,
			String directory) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.directory = directory;
	}

	/**
	 * 点击提示框确认按钮时执行的操作为获取EditText输入框中的值并校验该值是否合法，合法则保存文件并提示保存成功；
	 * 不合法则提示文件名错误
	 */
	public final void onClick(DialogInterface dialog, int which) {
		String inputText = this.nameInput.getText().toString();
		boolean isInputInvalid = false;
		// The empty-name test sits inside the loop, so an empty name is caught on the first pass
		// whenever invalidChars has at least one entry.
		for (int i = 0; i < this.activity.invalidChars.length; i++) {
			if (inputText.indexOf(this.activity.invalidChars[i]) >= 0
					|| inputText.length() == 0) {
				FileExportActivity.showToast(this.activity,
						R.string.str_input_file_name);
				isInputInvalid = true;
				this.activity.finish();
				break;
			}
		}
		// A name whose first character is a space is also rejected, e.g. " backup" fails while
		// "back up" passes.
		if (inputText.indexOf(" ") == 0) {
			FileExportActivity.showToast(this.activity,
					R.string.str_input_file_name);
			isInputInvalid = true;
			this.activity.finish();
		}

		if (!isInputInvalid) {
			// The name is read again from the field and ".xml" appended, so typing backup with
			// directory dir gives dir/backup.xml.
			String filePath = this.directory + "/"
					+ this.nameInput.getText().toString() + ".xml";
			if ((new File(filePath)).exists()) {
				// The keyboard is hidden before the overwrite dialog appears, and this path does
				// not finish the activity, leaving the outcome to that dialog's handler.
				InputMethodManager inputManager = (InputMethodManager) this.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						this.nameInput.getWindowToken(), 0);
				this.activity.showOverwriteDialog(filePath);
			} else {
				List allProfiles = this.activity.profileDb.getAllProfiles();
				List wifiProfiles = this.activity.profileDb.getWifiStates();
				ProfileXmlWriter writeProfileFile = new ProfileXmlWriter(
						this.activity, filePath, allProfiles,
						wifiProfiles,
						FileExportActivity.readTimeSettings(this.activity),
						FileExportActivity.readScheduleSettings(this.activity),
						FileExportActivity.readAutorunFlag());
				boolean written = writeProfileFile.writeFile();
				// The browser reloads currentPath so the new file shows in the list, then a
				// success or failure toast appears and the activity closes either way.
				this.activity.fileBrowser
						.loadDirectory(this.activity.currentPath);
				FileExportActivity
						.showToast(this.activity, written ? R.string.str_export_succe : R.string.str_export_fail);
				this.activity.finish();
			}
		}

	}
}
