/*
 * Gives the app's activities shared behaviour. Each one registers with ActivityTracker on create
 * and reports resume and pause to HiidoSDK along with the logged-in uid. All of them reuse one
 * progress dialog for both cancelable and blocking waits. A subclass can hand a HandlerThread to
 * backgroundThread so that onDestroy quits it, and can check destroyed after teardown. Every
 * dialog method locks on the same object, so show and dismiss calls never run on progressDialog at
 * the same time.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.HandlerThread;

import com.yy.android.educommon.app.ActivityTracker;
import com.yy.android.educommon.app.BaseFragmentActivity;
import com.yy.android.oralpractice.OralApp;
import com.yy.hiidostatis.api.HiidoSDK;

public class BaseActivity extends BaseFragmentActivity {
	protected ProgressDialog progressDialog;
	protected HandlerThread backgroundThread;
	protected boolean destroyed = false;
	/**
	 * Zero-length array used only as the monitor that guards progressDialog.
	 */
	private byte[] lock = new byte[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.getInstance().setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HiidoSDK.instance().onResume(getOralApp().getYyuid(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HiidoSDK.instance().onPause(this,
				HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
	}

	protected OralApp getOralApp() {
		return (OralApp) getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (backgroundThread != null) {
			backgroundThread.quit();
			backgroundThread = null;
		}
	}

	public void showWaiting() {
		showCancelableProgress("请等待...");
	}

	/**
	 * Reuses an existing dialog, only changing its message and making it cancelable again. While
	 * the activity is finishing, nothing at all happens.
	 */
	public void showCancelableProgress(String message) {
		synchronized (lock) {
			if (!isFinishing()) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setCancelable(true);
				progressDialog.setMessage(message);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}
	}

	public void showBlockingWaiting() {
		showBlockingProgress("请等待...");
	}

	/**
	 * Unlike the cancelable variant, this one still creates the dialog and marks it non-cancelable
	 * while the activity is finishing; only show() is skipped then.
	 */
	public void showBlockingProgress(String message) {
		synchronized (lock) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.setCancelable(false);
			progressDialog.setMessage(message);
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
			}
		}
	}

	public void dismissProgress() {
		synchronized (lock) {
			// The field is cleared even when dismiss is skipped because the activity is finishing,
			// so the next show builds a fresh dialog.
			if (progressDialog != null) {
				if (progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}
	}
}
