/*
 * Shows the About screen: a title bar whose left button uses a back listener, a version label
 * built from the app's version name and build number, and a server text that opens through its own
 * click listener. The lifecycle overrides only pass through, so BaseActivity still does tracking
 * and analytics.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.yy.android.educommon.util.AppInfo;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;

public class AboutActivity extends BaseActivity {

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		titleBar = (TitleBar) findViewById(R.id.aboutactivity_titlebar);
		titleBar.setTitle("关于");
		titleBar.setLeftTextBackground(R.drawable.btn_back_selector);
		titleBar.setOnLeftClickListener(new AboutBackListener(this));
		TextView versionView = (TextView) findViewById(R.id.text_version2);
		// For example, version name 1.2.0 with build 35 displays as " v1.2.0-35", with a leading
		// space.
		versionView.setText(" v" + AppInfo.getVersionName(this) + "-"
				+ AppInfo.getBuildNumber(this));

		((TextView) findViewById(R.id.server_text))
				.setOnClickListener(new AboutClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
