/*
 * Reads the date set in the dialog's picker and writes it into the owning LoginInfoActivity's
 * test-time field, formatted as a four-digit year, two-digit month and two-digit day, each
 * followed by its Chinese unit character.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 类功能说明：选择好日期后的确认按钮
 */
class DatePickerConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Kept as a field because the onClick parameter is only a DialogInterface, which has no
	 * getDatePicker.
	 */
	final DatePickerDialog dialog;
	final ShowDatePickerListener owner;

	DatePickerConfirmListener(ShowDatePickerListener owner,DatePickerDialog dialog) {
		super();
		this.owner=owner;
		this.dialog=dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatePicker datePicker = this.dialog.getDatePicker();
		int year = datePicker.getYear();
		// Zero-based, as Calendar.set expects, so picking March gives 2.
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		owner.activity.testTimeInput.setText(format.format(calendar.getTime()));
	}
}
