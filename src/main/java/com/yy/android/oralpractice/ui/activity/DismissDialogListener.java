/*
 * Closes MainActivity's scratchDialog when the attached view is clicked; the dialog field must be
 * set before any click reaches here.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

/**
 * 隐藏dialog
 *
 */
class DismissDialogListener implements View.OnClickListener {


	final MainActivity activity;

	DismissDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scratchDialog.dismiss();

	}

}
