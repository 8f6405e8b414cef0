/*
 * Collects a nickname and a test time before submitting login info. The time field isn't focusable
 * and opens a date picker on click, so its text comes from the picker rather than from typing.
 * submit checks the fields in order and stops at the first problem. It then stores the time
 * locally and starts LoginInfoSubmitTask behind a blocking dialog.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.android.educommon.util.NetworkUtil;
import com.yy.android.educommon.util.ToastUtil;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.util.UserPrefs;

public class LoginInfoActivity extends BaseActivity {

	private EditText nicknameInput;
	EditText testTimeInput;

	private Button finishButton;

	private LoginInfoSubmitTask submitTask;

	LoginInfoResponse loginInfo;

	String nickname;
	String testTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_info);
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new LoginInfoClickListener(this));
		nicknameInput = (EditText) findViewById(R.id.edittext_nickname);
		testTimeInput = (EditText) findViewById(R.id.edittext_test_time);
		nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
		testTimeInput.setOnClickListener(new ShowDatePickerListener(this));
		testTimeInput.setFocusable(false);
	}

	final void submit() {
		nickname = nicknameInput.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			nicknameInput.requestFocus();
			// Re-reading the untrimmed text separates an empty field from one holding only spaces:
			// "" gets the fill-in message, while "   " gets the fill-in-correctly message.
			if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
				showToast("请填写昵称");
			} else {
				showToast("请正确填写昵称");
			}
		} else {
			testTime = testTimeInput.getText().toString().trim();
			if (TextUtils.isEmpty(testTime)) {
				showToast("请选择考试时间");
			} else {
				// Only the first 11 characters of the chosen time are stored. This happens before
				// the network check, so the time is saved even when no request is sent.
				UserPrefs.setTestTime(this, testTime.substring(0, 11));
				if(!NetworkUtil.isNetworkAvailable(this)){
					ToastUtil.show(this, "当前网络不可用，请检查网络设置");
				}else{
					showBlockingWaiting();
					submitTask = new LoginInfoSubmitTask(this);
					submitTask.execute();
				}
			}
		}
	}

	final void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
