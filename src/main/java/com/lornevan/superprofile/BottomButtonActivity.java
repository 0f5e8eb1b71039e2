/*
 * Shows a small menu for one profile, named by the profileName extra, offering edit, delete and
 * cancel. Edit opens EditOrNewPvActivity for that profile. Delete builds a confirmation dialog
 * whose OK button hands the work to DeleteProfileDialogListener, or only informs the user when the
 * profile is in use. The delete button is hidden for the profile named Normal and for the active
 * profile.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lornevan.superprofile.database.ProfileDatabase2;
import com.lornevan.superprofile.service.KeepAppRunService;

/**
 * @ClassName: BottomButtonActivity
 * @Description: 编辑或删除情景模式的按钮列表页面
 */
public class BottomButtonActivity extends Activity implements OnClickListener {

	/** 标题标签 */
	private TextView titleView;
	/** 编辑按钮 */
	private Button editButton;
	/** 删除按钮 */
	private Button deleteButton;
	/** 取消按钮 */
	private Button cancelButton;
	/** 数据库对象 */
	private ProfileDatabase2 database;
	/** 情景模式名称 */
	private String profileName;
	/** 上下文 */
	private Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑按钮
		case R.id.public_button_1:
			// Both actions look the profile up by name first and do nothing unless the id is
			// positive.
			long profileId = database.getProfileIdByName(profileName);
			if (profileId > 0) {
				Intent intent = new Intent();
				intent.setClass(context, EditOrNewPvActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tableName",
						"profiles");
				bundle.putString("profileName", profileName);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// The menu closes only after the edit screen is started; if the id lookup fails,
				// it stays open.
				finish();
			}
			break;
		// 删除按钮
		case R.id.public_button_2:
			profileId = database.getProfileIdByName(profileName);
			if (profileId > 0) {
				Integer id = database.getProfileByName(profileName).getAsInteger(
						"_ID");
				// 删除时的提示对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.str_sys_prompt);
				StringBuffer message = new StringBuffer();
				// 判断该情景模式是否为当前使用的情景模式
				if (database.isProfileActiveByName(profileName)) {
					// 禁止删除当前使用的情景模式
					message.append(context.getText(R.string.str_wifi_th_profile));
					message.append(" \"" + profileName + "\" ");
					message.append(context
							.getText(R.string.str_sys_profile_currentused));
					// Only an OK button with no listener, so an active profile is never deleted
					// from here.
					builder.setPositiveButton(R.string.str_bt_sure, null);
				} else {
					// 该情景模式存在与之关联的wifi热点
					if (database.countWifiStatesForProfile(id) > 0) {
						// Linked wifi hotspots add a warning sentence before the question, for
						// example when one hotspot still points to this profile id.
						message.append(context
								.getText(R.string.str_wifi_th_profile));
						message.append(" \"" + profileName + "\" ");
						message.append(context
								.getText(R.string.str_operate_delete_apwifi)
								+ ". ");
					}
					message.append(context
							.getText(R.string.str_operate_ask_delete));
					builder.setPositiveButton(R.string.str_bt_sure,
							new DeleteProfileDialogListener(this, database, id, context,
									profileName));
					builder.setNegativeButton(R.string.str_bt_cancel, null);
				}
				builder.setMessage(message.toString());
				builder.show();
			}
			break;
		case R.id.public_button_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.public_tansparent_activity_layout);

		Intent intent = getIntent();
		profileName = intent.getStringExtra("profileName");
		// Without a profile name the activity closes at once, leaving database null, which
		// onDestroy checks before closing.
		if (profileName == null) {
			finish();
		} else {

			context = this;
			database = ProfileDatabase2.getInstance(context);

			titleView = (TextView) findViewById(R.id.public_title);
			editButton = (Button) findViewById(R.id.public_button_1);
			deleteButton = (Button) findViewById(R.id.public_button_2);
			cancelButton = (Button) findViewById(R.id.public_button_cancel);

			titleView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			editButton.setText(R.string.str_bt_edit);
			deleteButton.setText(R.string.str_bt_delete);
			titleView.setText(profileName);

			editButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			// This is checked once at creation; onClick checks the active state again when delete
			// is pressed.
			if (profileName.equals("Normal")
					|| database.isProfileActiveByName(profileName)) {
				deleteButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭数据库连接
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	/**
	 * KeepAppRunService.preferences is a static field assigned in FirstScreen.onCreate; when it is
	 * null, this screen closes instead of running without it.
	 */
	@Override
	protected void onResume() {
		// 若配置对象已不存在，关闭当前页面
		if (KeepAppRunService.preferences == null) {
			finish();
		}
		super.onResume();
	}
}
