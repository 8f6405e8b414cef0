/*
 * A CSeekBar whose thumb is a play or pause image, where tapping the thumb fires
 * OnThumbClickListener instead of moving progress. The drawables are built once in the
 * constructors, and setPlayThumb and setPauseThumb install them through applyThumb. onTouchEvent
 * fixes the thumb's hit box on ACTION_DOWN, tracks whether the finger stays inside it, and passes
 * every other touch to CSeekBar.
 */
package com.yy.android.oralpractice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.yy.android.educommon.util.DensityUtils;
import com.yy.android.educommon.video.CSeekBar;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.BitmapUtils;

/**
 * 带有可单击图标的进度条
 */
public class PlaySeekBar extends CSeekBar {
    /**
     * 播放图标
     */
    private Drawable playDrawable;

    /**
     * 暂停图标
     */
    private Drawable pauseDrawable;

    /**
     * 图标大小
     */
    private int thumbSize;

    /**
     * thumb单击事件监听器
     */
    private OnThumbClickListener thumbClickListener;

    /**
     * thumb是否已被按下
     */
    private boolean thumbPressed = false;
    /**
     * Thumb hit box in view coordinates, computed on ACTION_DOWN and reused for the MOVE and UP
     * checks of the same gesture.
     */
    int thumbLeft = 0;
    int thumbRight = 0;
    int thumbTop = 0;
    int thumbBottom = 0;

    public PlaySeekBar(Context context) {
        super(context);
        initThumbDrawables();
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumbDrawables();
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThumbDrawables();
    }

    private void initThumbDrawables() {
        // 55dp in pixels, used both as the decode target size and as the hit box width.
        thumbSize = DensityUtils.dipToPx(getContext(), 55);
        Bitmap playNormal = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.btn_play_default, thumbSize, thumbSize);
        // A bitmap with DENSITY_NONE is drawn at its pixel size instead of being rescaled for the
        // screen density.
        playNormal.setDensity(Bitmap.DENSITY_NONE);
        Bitmap playPressed = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.btn_play_pressed, thumbSize, thumbSize);
        playPressed.setDensity(Bitmap.DENSITY_NONE);
        playDrawable = BitmapUtils.createStateDrawable(BitmapUtils.toDrawable(playNormal), BitmapUtils.toDrawable(playPressed));

        Bitmap pauseNormal = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.btn_pause_default, thumbSize, thumbSize);
        pauseNormal.setDensity(Bitmap.DENSITY_NONE);
        Bitmap pausePressed = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.btn_pause_pressed, thumbSize, thumbSize);
        pausePressed.setDensity(Bitmap.DENSITY_NONE);
        pauseDrawable = BitmapUtils.createStateDrawable(BitmapUtils.toDrawable(pauseNormal), BitmapUtils.toDrawable(pausePressed));
    }

    public void setPlayThumb() {
        // Both thumbs use the same 2dp thumb offset.
        applyThumb(getContext(), this, playDrawable, DensityUtils.dipToPx(getContext(), 2));
    }

    public void setPauseThumb() {
        applyThumb(getContext(), this, pauseDrawable, DensityUtils.dipToPx(getContext(), 2));
    }

    private static void applyThumb(Context context, SeekBar seekBar, Drawable drawable, int offset) {
        // A fresh track drawable is loaded on every call. Copying the old drawable's bounds keeps
        // the new one drawn in the same place before any re-layout.
        Drawable progressDrawable = context.getResources()
                .getDrawable(R.drawable.playback_vedio_seekbar_style);
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(progressDrawable);
        seekBar.getProgressDrawable().setBounds(bounds);

        // Thumb bounds are the drawable's intrinsic size, that is, the decoded bitmap size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        seekBar.setThumb(drawable);

        seekBar.setThumbOffset(offset);
        int primaryProgress = seekBar.getProgress();
        int secondaryProgress = seekBar.getSecondaryProgress();

        // 先减后加进度，强制进度条刷新
        seekBar.setProgress(primaryProgress - 1);
        seekBar.setSecondaryProgress(secondaryProgress - 1);

        // The down-then-up change makes the bar redraw with the new drawables. Both end at the
        // values they had, also at 0, where the decrement is clamped.
        seekBar.setProgress(primaryProgress);
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The thumb is centred at width*progress/max. For a width of 1000, progress 30,
                // max 100 and thumbSize 165, the centre is 300 and the box runs from 300 - 82 =
                // 218 to 383. getMax() must be non-zero here. The box spans the full view height.
                thumbLeft = this.getWidth() * getProgress() / getMax() - thumbSize / 2;
                thumbRight = thumbLeft + thumbSize;
                thumbTop = 0;
                thumbBottom = this.getHeight();
                if (isPointInThumb(x, y, thumbLeft, thumbTop, thumbRight, thumbBottom)) {
                    thumbPressed = true;
                    // Consuming ACTION_DOWN keeps it from CSeekBar, so pressing the thumb does not
                    // move progress.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (thumbPressed && isPointInThumb(x, y, thumbLeft, thumbTop, thumbRight, thumbBottom)) {
                    return true;
                }
                // Leaving the box cancels the press, and the rest of the gesture falls through to
                // CSeekBar.
                thumbPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // A click needs the press to start inside the box and the release to end inside
                // it.
                if (thumbPressed && isPointInThumb(x, y, thumbLeft, thumbTop, thumbRight, thumbBottom)) {
                    if (thumbClickListener != null) {
                        thumbClickListener.onThumbClick();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isPointInThumb(int x, int y, int thumbLeft, int thumbTop, int thumbRight, int thumbBottom) {
        // Adds 5dp of slack on every side; on a 3x screen that is 15 px.
        int touchGap = DensityUtils.dipToPx(getContext(), 5);
        if (x >= (thumbLeft - touchGap) && x <= (thumbRight + touchGap)
                && y >= (thumbTop - touchGap) && y <= (thumbBottom + touchGap)) {
            return true;
        } else {
            return false;
        }
    }

    public void setOnThumbClickListener(OnThumbClickListener thumbClickListener) {
        this.thumbClickListener = thumbClickListener;
    }
}
