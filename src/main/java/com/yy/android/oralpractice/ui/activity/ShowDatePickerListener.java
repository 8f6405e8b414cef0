/*
 * Opens a light-themed date picker on LoginInfoActivity, preset to today, with confirm and cancel
 * buttons; the confirm listener receives the dialog itself so it can read the picked date.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * 类功能说明：日期选择器
 */
class ShowDatePickerListener implements View.OnClickListener {
	final LoginInfoActivity activity;

	ShowDatePickerListener(LoginInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// No OnDateSetListener is passed; DatePickerConfirmListener reads the date from the
		// positive button instead.
		DatePickerDialog datePickerDialog = new DatePickerDialog(
            activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DatePickerConfirmListener(this,datePickerDialog));
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DatePickerCancelListener(this));
		datePickerDialog.show();
	}
}
