/*
 * Signs the user in with a phone number and an SMS code through OpenUdbSdk. Both buttons start
 * disabled, and onCreate attaches text watchers to the two inputs and a keyboard listener to the
 * root layout. The code button's listener leads to sendSmsCode and the login button's listener to
 * loginWithSms. Results arrive through SDK listener objects that receive this activity.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.android.educommon.util.DensityUtil;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.ui.widget.ResizeLinearLayout;
import com.yy.android.oralpractice.util.PhoneValidator;
import com.yy.android.udbopensdk.OpenUdbSdk;

public class LoginActivity extends BaseActivity {

	Button codeButton;
	Button loginButton;
	private EditText mobileInput;
	EditText smsCodeInput;

	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		codeButton = (Button) findViewById(R.id.btn_code);
		codeButton.setEnabled(false);
		codeButton.setOnClickListener(new LoginFocusClickListener(this));

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(new LoginClickListener(this));

		mobileInput = (EditText) findViewById(R.id.mobile_number);
		smsCodeInput = (EditText) findViewById(R.id.sms_code);

		mobileInput.addTextChangedListener(new MobileTextWatcher(this));
		smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher(this));
		smsCodeInput.setOnEditorActionListener(new LoginEditorActionListener(
				this));
		ResizeLinearLayout view = (ResizeLinearLayout) findViewById(R.id.root_view);
		// 70 dp converted to pixels and passed to the keyboard listener as the estimated keyboard
		// height.
		float estKeyboardHeight = DensityUtil.dpToPx(this, 70.0F);
		view.setOnKeyboardListener(new LoginPanelKeyboardListener(this,
				estKeyboardHeight, view));
		loginButton.requestFocus();
	}

	/**
	 * Saves the trimmed number in phoneNumber, then asks the SDK to send a code. It immediately
	 * disables the code button and starts a 60-second countdown that ticks every second, so the
	 * button can't be pressed again while the user waits.
	 */
	final void sendSmsCode() {
		phoneNumber = mobileInput.getText().toString().trim();
		if (!PhoneValidator.isValidPhone(phoneNumber)) {
			showToast(getString(R.string.phone_number_invalid));
		} else {
			OpenUdbSdk.INSTANCE.sendSMS4Login(phoneNumber, null,
					new SendSmsResultListener(this));
			// This is the same button that codeButton already holds.
			Button codeBtn = (Button) findViewById(R.id.btn_code);
			codeBtn.setEnabled(false);
			SmsCountDownTimer countDownTimer = new SmsCountDownTimer(this,
					60 * 1000L, 1000L, codeBtn);
			countDownTimer.start();
		}
	}

	/**
	 * Checks the phone number first and, if it is invalid, moves focus back to that field. It then
	 * requires a code of at least six characters, so "12345" is rejected locally and no request is
	 * sent.
	 */
	final void loginWithSms() {
		phoneNumber = mobileInput.getText().toString().trim();
		if (!PhoneValidator.isValidPhone(phoneNumber)) {
			showToast(getString(R.string.phone_number_invalid));
			mobileInput.requestFocus();
		} else {
			String smsCode = smsCodeInput.getText().toString().trim();
			if (TextUtils.isEmpty(smsCode) || smsCode.length() < 6) {
				showToast(getString(R.string.sms_code_invalid));
			} else {

				OpenUdbSdk.INSTANCE.loginWithSms(phoneNumber, smsCode, null,
						null, null, new SmsLoginResultListener(this));
			}

		}
	}

	final void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
