/*
 * Shows the user's nickname and app version and sends taps either to the About screen or to
 * logging out. The activity acts as its own click listener and dispatches on view id. Logging out
 * clears stored user data and WebView cookies, opens LoginActivity, sets result 1 and finishes, so
 * a caller that checks for result 1 can close too.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.educommon.util.AppInfo;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.UserPrefs;

/**
 * 个人中心
 */
public class MyPersonCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView versionView;
	private Button exitButton;
	private View aboutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenter);
		titleBar = (TitleBar) findViewById(R.id.titlebar2);
		titleBar.setTitle("个人中心");
		titleBar.setLeftTextBackground(R.drawable.btn_back_selector);
		titleBar.setOnLeftClickListener(new MyPersonCenterTitleListener(this));

		avatarView = (ImageView) findViewById(R.id.personcenter_avatar);
		nicknameView = (TextView) findViewById(R.id.personcenter_nikename);
		versionView = (TextView) findViewById(R.id.personcenter_appversion);
		exitButton = (Button) findViewById(R.id.personcenter_exitAccount);
		exitButton.setOnClickListener(this);
		aboutView = findViewById(R.id.personcenter_about);
		aboutView.setOnClickListener(this);

		showUserInfo();

	}

	private void showUserInfo() {
		String nickname = UserPrefs.getNickName(this);
		nicknameView.setText(nickname);
		// Shows only the version name, without the build number the About screen adds, e.g. "
		// V1.2.0".
		versionView.setText(" V" + AppInfo.getVersionName(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.personcenter_avatar:
			nicknameView.setText("hello");
			Toast.makeText(this, "back", Toast.LENGTH_SHORT).show();
			break;
		// Prefs are cleared before LoginActivity starts, and the result is set before finish() so
		// the caller receives it.
		case R.id.personcenter_exitAccount:
			exitButton.setTextColor(Color.parseColor("#44120000"));
			Intent intent = new Intent(this, LoginActivity.class);
			UserPrefs.clear(MyPersonCenterActivity.this);
			startActivity(intent);
			setResult(1);
			clearCookies(this);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void clearCookies(Context context) {
		// Both cookie APIs here are deprecated, hence the annotation. removeAllCookie drops every
		// WebView cookie rather than those of a single site, so web pages lose their session state
		// too.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie(); // 清空谷歌缓存浏览器Cookie
	}
}
