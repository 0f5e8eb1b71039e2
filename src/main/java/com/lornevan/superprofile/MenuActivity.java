/*
 * Shows a full-screen menu with import, export, settings, about and exit entries, with a single
 * click handler that dispatches on view id. Import and export open their screens only when
 * external storage is mounted, and every entry except exit closes the menu after acting. Exit
 * hides the menu and asks for confirmation in a dialog whose buttons are handled by separate
 * listener classes. Tapping outside the entries, the back key and the menu key also close it.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevan.superprofile.file.FileExportActivity;
import com.lornevan.superprofile.file.FileImportActivity;
import com.lornevan.superprofile.service.KeepAppRunService;

public class MenuActivity extends Activity implements View.OnClickListener
{

	private RelativeLayout rootLayout;

	// 各菜单控件
	private LinearLayout importLayout;

	private LinearLayout exportLayout;

	private LinearLayout hiddenLayout;

	private LinearLayout settingLayout;

	private LinearLayout aboutLayout;

	private LinearLayout exitLayout;

	private ImageView importIcon;

	private ImageView exportIcon;

	private ImageView settingIcon;

	private ImageView aboutIcon;

	private ImageView exitIcon;

	private TextView importText;

	private TextView exportText;

	private TextView settingText;

	private TextView aboutText;

	private TextView exitText;

	// 判断SDCARD是否加载
	private static boolean isSdCardMounted()
	{
		// Mounted means the state string equals MEDIA_MOUNTED; read-only and every other state
		// count as not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;

	}

	// 显示未找到SDCARD
	private void showNoSdCardToast()
	{
		Toast.makeText(this, getText(R.string.str_export_no_sdcard), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 导入
			case R.id.lin_1 :
				if (!isSdCardMounted())
				{
					showNoSdCardToast();
				}
				else
				{
					startActivity(new Intent(MenuActivity.this, FileImportActivity.class));
				}

				// finish runs whether or not storage was found, so the menu also closes after the
				// toast.
				finish();
				break;

			// 导出
			case R.id.lin_2 :
				if (!isSdCardMounted())
				{
					showNoSdCardToast();
				}
				else
				{
					startActivity(new Intent(MenuActivity.this, FileExportActivity.class));
				}

				finish();
				break;

			// 设置
			case R.id.lin_4 :
				startActivity(new Intent(MenuActivity.this, SettingActivity.class));
				finish();
				break;

			// 关于
			case R.id.lin_5 :
				startActivity(new Intent(MenuActivity.this, AboutActivity.class));
				finish();
				break;

			// 退出
			case R.id.lin_6 :

				// Hiding the root layout leaves only the dialog visible while this activity stays
				// alive for the dialog's listeners.
				rootLayout.setVisibility(View.INVISIBLE);
				AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
				exitDialog.setTitle(R.string.str_sys_prompt);
				exitDialog.setMessage(R.string.str_exit_message);

				exitDialog.setPositiveButton(R.string.str_bt_sure, new MenuResultClickListener(this));

				exitDialog.setOnCancelListener(new MenuFinishCancelListener(this));

				exitDialog.setNegativeButton(R.string.str_bt_cancel, new MenuFinishClickListener(this));

				exitDialog.show();
				break;

			// 主菜单以外区域
			case R.id.parent :
				// R.id.parent is the root layout, so a tap that misses every entry lands here and
				// closes the menu.
				finish();
				break;

			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without the shared preferences the menu is not built; returning here skips
		// setContentView and every view lookup.
		if(KeepAppRunService.preferences==null)
		{
			finish();
			return;
		}

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Width is in pixels: 720 picks the horizontal layout, while 480 or less picks the
		// vertical one. Both layouts must define every id looked up below.
		if (width > 480)
		{
			// 屏幕较宽
			setContentView(R.layout.horizontal_menu_layout);
		}
		else
		{
			// 屏幕较窄
			setContentView(R.layout.vertical_menu_layout);
		}

		rootLayout = (RelativeLayout) findViewById(R.id.parent);

		// 各菜单控件
		importLayout = (LinearLayout) findViewById(R.id.lin_1);
		exportLayout = (LinearLayout) findViewById(R.id.lin_2);
		// lin_3 is set to GONE below and gets no click listener, so it never reaches onClick.
		hiddenLayout = (LinearLayout) findViewById(R.id.lin_3);
		settingLayout = (LinearLayout) findViewById(R.id.lin_4);
		aboutLayout = (LinearLayout) findViewById(R.id.lin_5);
		exitLayout = (LinearLayout) findViewById(R.id.lin_6);

		importIcon = (ImageView) findViewById(R.id.img_1);
		exportIcon = (ImageView) findViewById(R.id.img_2);
		settingIcon = (ImageView) findViewById(R.id.img_4);
		aboutIcon = (ImageView) findViewById(R.id.img_5);
		exitIcon = (ImageView) findViewById(R.id.img_6);

		importText = (TextView) findViewById(R.id.text_1);
		exportText = (TextView) findViewById(R.id.text_2);
		settingText = (TextView) findViewById(R.id.text_4);
		aboutText = (TextView) findViewById(R.id.text_5);
		exitText = (TextView) findViewById(R.id.text_6);

		// 机密模式当前为不显示
		hiddenLayout.setVisibility(View.GONE);

		// 各菜单控件赋值
		importIcon.setImageResource(R.drawable.iport);
		exportIcon.setImageResource(R.drawable.export);
		settingIcon.setImageResource(R.drawable.preferences);
		aboutIcon.setImageResource(R.drawable.about);
		exitIcon.setImageResource(R.drawable.exit);

		importText.setText(R.string.str_menu_import);
		exportText.setText(R.string.str_menu_export);
		settingText.setText(R.string.str_set);
		aboutText.setText(R.string.str_menu_about);
		exitText.setText(R.string.str_menu_exit);

		// 为各菜单控件添加单击监听
		rootLayout.setOnClickListener(this);
		importLayout.setOnClickListener(this);
		exportLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/** 拦截返回事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 返回
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Back is consumed on its first press; the menu key also finishes the menu but still
			// falls through to default handling.
			finish();// 结束
			return true;
		}

		// 当点击Menu按钮时
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
