package com.yy.android.oralpractice.ui.widget;

/**
 * 进度条thumb单击监听器
 */
public interface OnThumbClickListener {

    /**
     * thumb被单击
     */
    public void onThumbClick();

}
