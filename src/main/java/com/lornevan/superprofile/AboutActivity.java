/*
 * Shows the About screen under a custom title bar and hooks its online help, web site and support
 * rows to their own click listeners, each of which receives this activity.
 */
package com.lornevan.superprofile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * @ClassName: AboutActivity
 * @Description: About页面
 */
public class AboutActivity extends Activity {

	private LinearLayout onlineHelpRow;
	private LinearLayout webSiteRow;
	private LinearLayout supportRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and filled in after it, because
		// requesting a window feature once content is set throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_layout);

		onlineHelpRow = (LinearLayout) findViewById(R.id.online_help);

		webSiteRow = (LinearLayout) findViewById(R.id.web_site);

		supportRow = (LinearLayout) findViewById(R.id.support);

		// 在线帮助
		onlineHelpRow.setOnClickListener(new OnlineHelpClickListener(this));

		// 网站
		webSiteRow.setOnClickListener(new WebSiteClickListener(this));

		// 支持
		supportRow.setOnClickListener(new SupportClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
