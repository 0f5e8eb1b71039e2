/*
 * Confirm handler for the overwrite prompt: it deletes the existing file at the given path,
 * rebuilds the export from the database and stored settings with ProfileXmlWriter, shows an
 * overwrite-success or failure toast, and closes the export activity in every case.
 */
package com.lornevan.superprofile.file;

import android.content.DialogInterface;
import android.util.Log;

import com.lornevan.superprofile.R;

import java.io.File;
import java.util.List;

/**
 * 覆盖确认监听类，删除同名文件后重新导出
 */
final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * 导出界面
	 */
	private FileExportActivity activity;
	/**
	 * 保存文件存放路径路径
	 */
	private final String path;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            导出界面
	 * @param path
	 *            文件路径
	 */
	OverwriteConfirmListener(FileExportActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// A failed delete is only logged; the writer still runs, and opening a new
		// FileOutputStream on the path replaces the old content anyway.
		if (!new File(this.path).delete()) {
			Log.d("test", "file.delete() faile ");
		}
		List allProfiles = this.activity.profileDb.getAllProfiles();
		List wifiProfiles = this.activity.profileDb.getWifiStates();
		ProfileXmlWriter writeProfileFile = new ProfileXmlWriter(this.activity,
				this.path, allProfiles, wifiProfiles,
				FileExportActivity.readTimeSettings(this.activity),
				FileExportActivity.readScheduleSettings(this.activity),
				FileExportActivity.readAutorunFlag());
		// The overwrite toast replaces the plain export-success message, so the user sees that an
		// existing file was replaced.
		FileExportActivity.showToast(this.activity, writeProfileFile.writeFile()
				? R.string.str_export_file_cover : R.string.str_export_fail);
		this.activity.finish();
	}
}
