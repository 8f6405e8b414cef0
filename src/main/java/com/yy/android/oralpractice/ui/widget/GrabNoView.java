/*
 * A scratch card built from two layers. The view itself draws the revealed text, and over it
 * maskBitmap, a grey bitmap carrying a hint, is drawn at an offset. Touches add line segments to
 * scratchPath in mask coordinates. Each onDraw paints that path into the mask with DST_OUT,
 * clearing those pixels, before drawing the mask. hasBeenScratched measures progress by counting
 * fully transparent mask pixels.
 */
package com.yy.android.oralpractice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.yy.android.oralpractice.R;

/**
 * Scratch card view. The hint text is drawn under a grey mask bitmap, and touch strokes erase the
 * mask. hasBeenScratched reports when more than 35% is erased.
 */
public class GrabNoView extends ImageView {

    /**
     * Round 50 px stroke. Under DST_OUT only its alpha matters, and #c0c0c0 parses as opaque, so
     * strokes clear the mask completely.
     */
    private Paint erasePaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect textBounds = new Rect();

    /**
     * Collects every stroke since the view was created and is never reset in this class, so each
     * draw replays the whole path onto the mask.
     */
    private Path scratchPath = new Path();
    private Bitmap scratchBitmap;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * Last recorded touch point, in mask coordinates.
     */
    private int lastX, lastY;

    /**
     * Position of the mask's top-left corner inside the view; touch coordinates subtract it to
     * land in mask space.
     */
    private int offsetX, offsetY;

    /**
     * Text revealed under the mask; empty until setScratchMode sets one.
     */
    private String text = "";

    public GrabNoView(Context context) {
        this(context, null);
    }

    public GrabNoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrabNoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScratchArea();
    }

    /**
     * Only 1, 11 and -4 change the text, and other values keep the current one. textBounds is
     * re-measured for the text.
     */
    public void setScratchMode(int remainCount) {
        // Nothing here invalidates the view, so a new text shows up on the next draw.
        if (remainCount == 1) {
            text = "1次免费模考";
        } else if (remainCount == 11) {
            text = "11次免费陪练";
        } else if (remainCount == -4) {
            text = "";
        }
        // Re-measuring lets onDraw centre the new text using its own height.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    private void initScratchArea() {

        scratchPath = new Path();

        initErasePaint();
        initTextPaint();

        scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scrash_area);
        // Sizes derive from the scrash_area image at 3/4 scale. For a 600x200 image, the scratch
        // area is 450x150 and the mask is 450*348/447 = 350 by 150*107/148 + 1 = 109. The offsets
        // are 450*50/447 = 50 and 150*20/148 = 20. The image itself is never drawn here.
        int scratchWidth = scratchBitmap.getWidth() * 3 / 4;
        int scratchHeight = scratchBitmap.getHeight() * 3 / 4;

        int defMaskWidth = scratchWidth * 348 / 447;
        int defMaskHeight = scratchHeight * 107 / 148 + 1;

        offsetX = scratchWidth * (50) / 447;
        offsetY = scratchHeight * (20) / 148;

        //放一个相同大小的图片作为被擦除图案
        maskBitmap = Bitmap.createBitmap(defMaskWidth, defMaskHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        int color = Color.parseColor("#c0c0c0");
        maskCanvas.drawColor(color);

        int centerX = defMaskWidth / 2;
        String hint = "刮开我有惊喜噢!";
        textPaint.getTextBounds(hint, 0, hint.length(), textBounds);
        // With centre alignment, x is the text midpoint, and a baseline at half height plus half
        // the text height puts the text roughly in the vertical middle.
        int centerY = defMaskHeight / 2 + textBounds.height() / 2;
        // This measure overwrites textBounds, so until setScratchMode re-measures, onDraw centres
        // its text using the hint's height.
        maskCanvas.drawText(hint, centerX, centerY, textPaint);

    }

    private void initErasePaint() {

        int color = Color.parseColor("#c0c0c0");
        erasePaint.setColor(color);
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        // Width is in raw pixels and is not scaled for screen density.
        erasePaint.setStrokeWidth(50);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);

    }

    private void initTextPaint() {

        // 16sp converted to pixels for the current display and truncated to an int.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制提示
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2 + textBounds.height() / 2;
        canvas.drawText(text, centerX, centerY, textPaint);

        // Strokes are applied to the mask before it is drawn, so each frame shows every stroke
        // made so far.
        drawErase();
        canvas.drawBitmap(maskBitmap, offsetX, offsetY, null);
    }

    private void drawErase() {
        // DST_OUT keeps the destination only where the source is transparent, so the stroked area
        // turns transparent and the text beneath shows through.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        erasePaint.setXfermode(porterDuffXfermode);
        maskCanvas.drawPath(scratchPath, erasePaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Converts to mask coordinates so the path lines up with maskCanvas.
        int x = (int) event.getX() - offsetX;
        int y = (int) event.getY() - offsetY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                scratchPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:

                // 移动超过3像素才记录轨迹
                int dx = Math.abs(lastX - x);
                int dy = Math.abs(lastY - y);
                // lastX/lastY move only with a recorded point, so slow moves add up until they
                // pass the 3 px threshold.
                if (dx > 3 || dy > 3) {
                    scratchPath.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
        }

        // Redraws after every event, including ACTION_UP and any unhandled action. Returning true
        // keeps the whole gesture coming to this view.
        invalidate();
        return true;

    }

    public boolean hasBeenScratched() {
        boolean scratched = false;
        // A recycled mask counts as scratched, so after releaseBitmap this returns true without
        // reading pixels.
        if (maskBitmap.isRecycled()) {
            scratched = true;
        } else {

            int totalPixels = maskBitmap.getWidth() * maskBitmap.getHeight();

            int erasedPixels = 0;
            int pixels[] = new int[totalPixels];

            maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            // 统计已被擦除（全透明）的像素
            for (int i = 0; i < maskBitmap.getWidth(); i++) {
                for (int j = 0; j < maskBitmap.getHeight(); j++) {
                    int index = i + j * maskBitmap.getWidth();
                    // Only pixels that are entirely zero count, so semi-transparent anti-aliased
                    // stroke edges are not included.
                    if (pixels[index] == 0) {
                        erasedPixels++;
                    }
                }
            }
            if (erasedPixels > 0 && totalPixels > 0) {
                // Integer division runs before the float conversion. With a 10000-pixel mask, 3600
                // erased gives 36 and passes, while 3599 gives 35 and fails, so 36% is effectively
                // the threshold.
                float erasedPercent = erasedPixels * 100 / totalPixels;
                if (erasedPercent > 35) {
                    scratched = true;
                }
            }
        }
        return scratched;
    }


    /**
     * Both bitmaps are recycled; hasBeenScratched then takes its recycled branch.
     */
    public void releaseBitmap() {
        maskBitmap.recycle();
        scratchBitmap.recycle();
    }
}
