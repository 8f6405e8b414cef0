/*
 * A TextView whose text paint carries a horizontal gradient with a bright middle band. The shader
 * is built once, on the first non-zero width. Each onDraw shifts the shader by a tenth of the
 * width and schedules the next frame 50 ms later, so the band sweeps across the text.
 */
package com.yy.android.oralpractice.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {

    private int viewWidth = 0;
    private Paint paint;
    private int translateX = 0;
    private boolean animating = true;
    private LinearGradient shader;
    private Matrix shaderMatrix;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size builds the shader; later resizes keep the original width.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                paint = getPaint();
                // The gradient spans -viewWidth to 0 with white at its centre, and clamping
                // extends the dim edge colour beyond that range.
                shader = new LinearGradient(-viewWidth, 0, 0, 0, new int[]{
                        0x66222222, 0xffffffff, 0x66222222
                }, new float[]{
                        0, 0.5f, 1
                }, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                shaderMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && shaderMatrix != null) {
            // For a width of 300, the step is 30. translateX climbs 0, 30, ... 600, and at 630 it
            // exceeds 600 and wraps to -300, restarting the sweep from off the left edge.
            translateX += (viewWidth / 10);
            if (translateX > (viewWidth * 2)) {
                translateX = -viewWidth;
            }
            shaderMatrix.setTranslate(translateX, 0);
            shader.setLocalMatrix(shaderMatrix);
            // Each draw schedules the next while animating is true, which makes the animation
            // loop.
            postInvalidateDelayed(50);
        }
    }
}
