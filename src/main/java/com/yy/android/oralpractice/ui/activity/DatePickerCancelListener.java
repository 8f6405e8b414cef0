/*
 * Handles the date picker's cancel button; onClick does nothing itself, so the dialog just closes
 * and the test-time field keeps its value.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.DialogInterface;

/**
 * 类功能说明： 日期选择器取消按钮
 */
class DatePickerCancelListener implements DialogInterface.OnClickListener {


	final ShowDatePickerListener owner;
	DatePickerCancelListener(ShowDatePickerListener owner) {
		super();
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
