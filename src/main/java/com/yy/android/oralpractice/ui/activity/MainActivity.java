/*
 * Hosts the main web page in the OralWebViewActivity shell and adds native dialogs and title bar
 * state around it. onCreate exchanges a ticket for the current uid, builds a login address from a
 * string resource and loads it into the WebView. It then starts an upgrade check and the push
 * service login. onResultReceived sets the title bar and back behaviour from each page result, and
 * report badges are also updated through onNewIntent and onActivityResult. The grab info task runs
 * once, on the first resume, and the scratch and sorry dialogs are each built once and then
 * reused.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.educommon.app.ActivityTracker;
import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.push.PushService;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.OralApp;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.entity.GrabInfoResponse;
import com.yy.android.oralpractice.ui.widget.GrabNoView;
import com.yy.android.oralpractice.ui.widget.ShimmerTextView;
import com.yy.android.oralpractice.update.UpdateChecker;
import com.yy.android.oralpractice.update.UpgradeTask;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends OralWebViewActivity {
	Dialog scratchDialog;
	Dialog sorryDialog;
	GrabNoView grabNoView;
	private GrabInfoTask grabInfoTask;
	GrabInfoResponse grabInfo;
	private ConfigTask configTask;

	TextView validText;
	ShimmerTextView orderButton;

	private ScratchCheckHandler scratchHandler;

	int scratchMode = 100;
	boolean loaded = false;

	/**
	 * Callers pass the phone number this way, and onCreate reads it back under the same
	 * "key_phone" key.
	 */
	public static Intent createIntent(Context context, String phone) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("key_phone", phone);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.getInstance().setActivity(this);
		setContentView(R.layout.activity_main);
		TitleBar tb = getTitleBar();
		if (tb != null) {
			tb.setOnLeftClickListener(new MainBackClickListener(this));
			tb.setOnRightClickListener(new MainReportClickListener(this));
		}

		String phone = getIntent().getStringExtra("key_phone");

		// The ticket is derived from the uid held by OralApp. A null result is encoded as an empty
		// string below instead of failing.
		String ms1ticket = TicketUtils.exchangeTicket(
				((OralApp) getApplication()).getYyuid(), "YOUR_UDB_APP_ID");
		DebugLogger.log(this, "Phone: %s ", phone);
		// This uid comes from UserPrefs, while the ticket above used the one held by OralApp.
		long yyuid = UserPrefs.getYyuid(this);
		try {
			// The resource format takes five arguments: the app id, the uid, the encoded ticket,
			// the device IMEI and an encoded return address carrying the phone and uid. Encoding
			// the ticket and return address keeps their reserved characters from breaking the
			// outer query.
			String url = getString(R.string.udb_ms1_login_url, "YOUR_UDB_APP_ID",
					String.valueOf(yyuid),
					URLEncoder.encode(ms1ticket == null ? "" : ms1ticket,
							"utf-8"), CommonUtils.getImei(), URLEncoder.encode(
							"http://practice.example/appPractice/index?phone="
									+ phone + "&uid=" + yyuid, "utf-8"));
			WebView wv = getWebView();
			wv.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		startUpgradeCheck();
		PushService.startLogin(this, yyuid);
	}

	@Override
	protected void onResultReceived(int showMenu, String title,
			String backUrl, int newMessageCount, String pageName) {
		TitleBar tb = getTitleBar();
		// Value 1 marks the top-level page: back navigation is off, the menu icon shows, and the
		// report button is visible with a badge when newMessageCount > 0. Any other value is an inner
		// page whose url is kept for going back.
		if (showMenu == 1) {
			canGoBack = false;
			this.url = null;
			if (tb != null) {
				tb.setTitle(title);
				tb.setLeftTextBackground(R.drawable.btn_menu_selector);
				tb.setRightVisibility(View.VISIBLE);
				// For example, a newMessageCount of 3 shows the new-report icon, while 0 shows the
				// normal one.
				tb.setRightTextBackground(newMessageCount > 0 ? R.drawable.btn_report_new : R.drawable.btn_report_selector);
			}
		} else {
			canGoBack = true;
			this.url = backUrl;
			if (tb != null) {
				tb.setTitle(title);
				tb.setLeftTextBackground(R.drawable.btn_back_selector);
				tb.setRightTextBackground(R.drawable.btn_report_selector);
				tb.setRightVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A missing extra defaults to 0, which shows the normal report icon.
			int newMessage = intent.getIntExtra("newMessage", 0);
			TitleBar tb = getTitleBar();
			if (tb != null) {
				tb.setRightTextBackground(newMessage > 0 ? R.drawable.btn_report_new : R.drawable.btn_report_selector);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request 2 refreshes the report badge from the returned count. For request 1, result code
		// 1 also closes this screen; MyPersonCenterActivity sets that code on logout.
		switch (requestCode) {
		case 2:
			if (data != null && resultCode == Activity.RESULT_OK) {
				int newMessage = data.getIntExtra("newMessage", 0);
				DebugLogger.log(this, "newMessage: %d", newMessage);
				getTitleBar().setRightTextBackground(newMessage > 0 ? R.drawable.btn_report_new : R.drawable.btn_report_selector);
			}
			break;
		case 1:
			if (resultCode == 1) {
				finish();
			}
			break;
		}
	}

	/**
	 * Reloads the page first, then shows the dialog. The dialog is built only on the first call,
	 * and later calls reuse it together with its key listener.
	 */
	final void showSorryDialog() {
		DebugLogger.log("MainActivity", "showSorryDialog");
		WebView wv = getWebView();
		if (wv != null) {
			wv.reload();
		}

		if (sorryDialog != null) {
			sorryDialog.show();
		} else {
			sorryDialog = new Dialog(MainActivity.this,
					R.style.ScratchcardDialog);

			View sorry = View.inflate(MainActivity.this,
					R.layout.sorry_card_dialog, null);

			sorryDialog.setContentView(sorry);
			// Anchors the dialog to the top of the screen.
			sorryDialog.getWindow().setGravity(Gravity.TOP);
			sorryDialog.setCanceledOnTouchOutside(false);
			sorryDialog.setOnKeyListener(new SorryKeyListener(this));

			sorryDialog.show();
		}
	}

	/**
	 * The mode only takes effect on the first call. It configures the GrabNoView, and modes 1 and
	 * 11 also start ConfigTask and wire up the order button. Later calls reuse the dialog as it
	 * was built, whatever mode they pass.
	 */
	void showScratchDialog(int mode) {

		DebugLogger.logDebug("MainActivity", "scratch the tname = " + mode);

		WebView wv = getWebView();
		if (wv != null) {
			wv.reload();
		}

		if (scratchDialog != null) {
			if (scratchHandler == null) {
				scratchHandler = new ScratchCheckHandler(this);
			}
			// Posts message 0 again every time the existing dialog is reopened.
			scratchHandler.sendEmptyMessage(0);
			scratchDialog.show();
		} else {
			scratchDialog = new Dialog(MainActivity.this,
					R.style.ScratchcardDialog);

			View scratch = View.inflate(MainActivity.this,
					R.layout.scratch_card_dialog, null);

			grabNoView = (GrabNoView) scratch.findViewById(R.id.ggka);
			grabNoView.setScratchMode(mode);
			validText = (TextView) scratch.findViewById(R.id.pracValidText);
			if (mode == 1 || mode == 11) {
				configTask = new ConfigTask(this);
				configTask.execute();

				orderButton = (ShimmerTextView) scratch
						.findViewById(R.id.orderbutton);
				orderButton.setOnClickListener(new DismissDialogListener(this));
			}
			scratchDialog.setCanceledOnTouchOutside(false);
			scratchDialog.setOnKeyListener(new ScratchKeyListener(this));
			scratchHandler = new ScratchCheckHandler(this);
			scratchHandler.sendEmptyMessage(0);
			scratchDialog.setContentView(scratch);
			scratchDialog.getWindow().setGravity(Gravity.TOP);
			scratchDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (grabNoView != null) {
			// Frees the scratch view's bitmap, which exists only if the scratch dialog was ever
			// built.
			grabNoView.releaseBitmap();
		}
		stopService(new Intent(this, PushService.class));
	}

	private void startUpgradeCheck() {
		UpgradeTask task = UpgradeTask.getInstance(this, new UpdateChecker(
				this, true));

		// getInstance may return null, and in that case no upgrade check runs.
		if (task != null) {
			task.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loaded flag makes the grab info request run once per activity instance instead of on
		// every resume.
		if (!loaded) {
			grabInfoTask = new GrabInfoTask(this);
			grabInfoTask.execute();

			loaded = true;
		}
	}

	final void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
