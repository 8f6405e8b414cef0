/*
 * Closes the about screen when the title bar's left button is tapped, by finishing the
 * AboutActivity this listener was built with.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarLeftClickListener;
import com.yy.android.educommon.widget.TitleBar;

/**
 * 关于页面的返回键
 *
 */
class AboutBackListener implements OnTitleBarLeftClickListener {

	final AboutActivity activity;
	
	AboutBackListener(AboutActivity activity){
		super();
		this.activity=activity;
	}
	@Override
	public void onLeftClick(View view, TitleBar titleBar) {
		activity.finish();

	}

}
