package com.yy.android.oralpractice.ui.widget;

/**
 * 成绩选中事件监听器
 */
public interface OnScoreSelectedListener {

    /**
     * 成绩被选择
     *
     * @param index 0：更好，1：持平，2：更差
     */
    public void onScoreSelected(int index);
}
