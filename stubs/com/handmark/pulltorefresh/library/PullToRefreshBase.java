/*
 * Stand-in for the pull-to-refresh library, not the real library: a vertical layout holding the
 * refreshable view. A touch dragged down past a threshold while the view is at its start calls
 * the listener's onPullDownToRefresh once, until onRefreshComplete. It draws no header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has values for pulling from the end and from both ends. This stub
	 * has only these two, so onPullUpToRefresh is never called here.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_THRESHOLD_DP = 64f;

	private final T refreshableView;
	private final int touchSlop;
	private final float pullThreshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True while the refreshable view is scrolled to its start. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	private boolean canPull() {
		return mode == Mode.PULL_FROM_START && !refreshing && isReadyForPullStart();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return canPull() && event.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return canPull();
			case MotionEvent.ACTION_UP:
				if (canPull() && event.getY() - downY > pullThreshold) {
					refreshing = true;
					if (listener != null) {
						listener.onPullDownToRefresh(this);
					}
				}
				return true;
		}
		return true;
	}
}
