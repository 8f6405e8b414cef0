/*
 * An ExpandableListView that draws one extra header view over its top rows and keeps it in step
 * with scrolling. onMeasure measures the header against the list's own specs, onLayout places it
 * at the top and refreshes it, and dispatchDraw draws it after the rows so it lies over them.
 * setAdapter requires a PinnedExpandableListAdapter and installs it as the scroll listener, whose
 * onScroll calls configurePinnedHeaderView. That method asks the adapter for the header state,
 * then sets the header's vertical offset and pinnedHeaderVisible, the flag that dispatchDraw
 * reads.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedExpandableListView extends ExpandableListView {

    private static final String TAG = PinnedExpandableListView.class.getSimpleName();

    /**
     * Never added with addView, so it is not a child of the list: it is only measured, laid out
     * and drawn here and gets no touch events through the list.
     */
    private View pinnedHeaderView;

    /**
     * Cached in onMeasure and used by every layout call on the header, so a size change shows only
     * after the next measure pass.
     */
    private int pinnedHeaderHeight;

    private int pinnedHeaderWidth;

    /**
     * Read by dispatchDraw; set by configurePinnedHeaderView and cleared by
     * setPinnedHeaderView(null).
     */
    private boolean pinnedHeaderVisible;

    private PinnedExpandableListAdapter adapter;

    public PinnedExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pinnedHeaderView != null) {
            // Put back at the top at its measured size before the state is recomputed, which may
            // move it up again.
            pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            configurePinnedHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeaderView != null) {
            // measureChild takes off the list's padding and applies the header's layout params.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
            pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (pinnedHeaderVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {

        // Null is rejected too, since instanceof is false for null.
        if (!(adapter instanceof PinnedExpandableListAdapter)) {
            throw new IllegalArgumentException(
                    PinnedExpandableListView.class.getSimpleName() + " must use adapter of type " +
                            PinnedExpandableListAdapter.class.getSimpleName());
        }

        // The list holds a single scroll listener, so installing the adapter drops any listener
        // the caller set before.
        if (this.adapter != null) {
            setOnScrollListener(null);
        }
        this.adapter = (PinnedExpandableListAdapter)adapter;
        setOnScrollListener(this.adapter);
        super.setAdapter(adapter);
    }

    @Override
    public ExpandableListAdapter getExpandableListAdapter() {
        // Returns the stored field, so it is null until setAdapter runs.
        return adapter;
    }

    /**
     * The fading edge is turned off only when a header is given; null leaves the length unchanged
     * and hides the header. requestLayout gets it measured and placed.
     */
    public void setPinnedHeaderView(View view) {
        this.pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
            // A header made in code has no layout params yet, and measureChild needs them.
            if (pinnedHeaderView.getLayoutParams() == null) {
                pinnedHeaderView.setLayoutParams(generateDefaultLayoutParams());
            }
        } else {
            pinnedHeaderVisible = false;
        }
        requestLayout();
    }

    /**
     * Takes a flat list position, group rows included, as onLayout and the adapter's onScroll give
     * it, and hands the adapter its children-only position; a group row stands for its group's
     * first child. Does nothing until both a header view and the adapter are set.
     */
    public void configurePinnedHeaderView(int firstVisiblePosition) {

        if (pinnedHeaderView == null || adapter == null) {
            return;
        }

        // Example: groups 0 and 1 expanded with 2 and 3 children. Flat position 4 is group 1's
        // first child (child 0), so position = getPositionForSection(1) + 0 = 2; flat position 3
        // is group 1's own row, child -1, which Math.max lifts to 0, so it also gives 2.
        long packedPosition = getExpandableListPosition(firstVisiblePosition);
        int position = adapter.getPositionForSection(getPackedPositionGroup(packedPosition))
                + Math.max(getPackedPositionChild(packedPosition), 0);
        int state = adapter.getPinnedHeaderState(position);
        Log.i(TAG, "State: " + state);
        switch (state) {
            case PinnedExpandableListAdapter.PINNED_HEADER_GONE: {
                pinnedHeaderVisible = false;
                break;
            }
            case PinnedExpandableListAdapter.PINNED_HEADER_VISIBLE: {
                adapter.configurePinnedHeader(pinnedHeaderView, position, 255);
                // The header is laid out again only when a pushed-up pass has moved it.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                }
                pinnedHeaderVisible = true;
                break;
            }
            case PinnedExpandableListAdapter.PINNED_HEADER_PUSHED_UP: {
                // The offset comes from the bottom of the first visible row, the row being
                // scrolled away above the next group.
                View firstView = getChildAt(0);
                // With no rows laid out, the flag keeps its previous value.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = pinnedHeaderView.getHeight();
                    int y;
                    int alpha;
                    // Example: header 60 px, first row bottom 45: y = -15, so the header slides up
                    // 15 px, and alpha = 255 * 45 / 60 = 191. Once the bottom is 60 or more, the
                    // header sits at 0 and is fully opaque.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    adapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
                    }
                    pinnedHeaderVisible = true;
                }
                break;
            }
        }
    }
}
