/*
 * A SeekBar that can refuse presses which start away from its thumb. setThumb keeps its own
 * reference to the drawable so that onTouchEvent can test a down event against the thumb bounds. A
 * down event in the left or right padding is always refused; when tapping is prevented, a down
 * event off the thumb is refused too, so the bar can then only be dragged from its thumb. Every
 * other event goes to SeekBar unchanged.
 */
package com.yy.android.educommon.video;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CSeekBar extends SeekBar {

    /**
     * Has no initializer, so a thumb set through setThumb while SeekBar's constructor runs is not
     * cleared afterwards.
     */
    private Drawable thumb;

    private boolean preventTapping = false;

    public CSeekBar(Context context) {
        super(context);
    }

    public CSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb){
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int x = (int)event.getX();
        int y = (int)event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(isTouchOnLeftPadding(x, y) || isTouchOnRightPadding(x, y)){
                return false;
            }

            if ( isTouchOnThumb(x, y) || !isPreventTapping() ){
                return super.onTouchEvent(event);
            }  else {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setPreventTapping(boolean preventTapping){
        this.preventTapping = preventTapping;
    }

    public boolean isPreventTapping(){
        // Also true on any device whose Build.MODEL is exactly "M9", whatever setPreventTapping
        // was given.
        return "M9".equals(Build.MODEL)  || preventTapping;
    }

    final boolean isTouchOnThumb(int x, int y){
        if( thumb != null ){
            Rect thumbRect = thumb.getBounds();
            // Thumb bounds are relative to the padded track, so padding is removed first: with
            // left padding 16, a touch at x = 40 is tested as 24.
            x -= getPaddingLeft();
            y -= getPaddingTop();
            if( x >= thumbRect.left && x <= thumbRect.right &&
                    y >= thumbRect.top && y <= thumbRect.bottom){
                return true;
            }
        }
        return false;
    }

    final boolean isTouchOnLeftPadding(int x, int y){
        // Example: with left padding 16, x from 0 to 15 counts as left padding, and x = 16 does
        // not.
        return y >= 0 && y <= getHeight() &&
               x >= 0 && x <  getPaddingLeft();
    }

    final boolean isTouchOnRightPadding(int x, int y){
        // Example: with width 300 and right padding 16, x from 285 to 300 counts as right padding.
        return y >= 0 && y <= getHeight() &&
               x >  getWidth() - getPaddingRight() && x <= getWidth();
    }
}
