package com.yy.android.oralpractice.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class BitmapUtils {

    public static Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * Decode and sample down a bitmap from resources to the requested width and
     * height.
     * 
     * @param res
     *            The resources object containing the image data
     * @param resId
     *            The resource id of the image data
     * @param reqWidth
     *            The requested width of the resulting bitmap. Use 0 for the
     *            source width.
     * @param reqHeight
     *            The requested height of the resulting bitmap. Use 0 for the
     *            source height.
     * 
     * @return A bitmap sampled down from the original with the same aspect
     *         ratio, fitting within the requested width and height, or null
     *         if decoding fails or runs out of memory
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeResource(res, resId, options);
            // get original size
            final int srcWidth = options.outWidth;
            final int srcHeight = options.outHeight;
            // A request of 0 keeps the source size on that axis.
            if (reqWidth == 0) {
                reqWidth = srcWidth;
            }
            if (reqHeight == 0) {
                reqHeight = srcHeight;
            }
            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            // Example: a 400x200 source with a 100x100 request gives a 100x50 target.
            final int targetWidth = calculateTargetSize(reqWidth, reqHeight, srcWidth, srcHeight);
            final int targetHeight = calculateTargetSize(reqHeight, reqWidth, srcHeight, srcWidth);
            // Continuing the example, ratios of 4 and 4 give inSampleSize 4, so the decode is
            // already 100x50.
            options.inSampleSize = calculateSampleSize(srcWidth, srcHeight, targetWidth, targetHeight);
            // Decode bitmap with calculated inSampleSize set
            Bitmap decodedBitmap = BitmapFactory.decodeResource(res, resId, options);
            // inSampleSize only shrinks by powers of two. A decode still larger than the target is
            // scaled exactly and the larger copy recycled. Example: 300x300 to 100x100 samples by
            // 2 to 150x150, then scales.
            if (decodedBitmap != null && (decodedBitmap.getWidth() > targetWidth || decodedBitmap.getHeight() > targetHeight)) {
                bitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
                decodedBitmap.recycle();
            } else {
                bitmap = decodedBitmap;
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the size on the first source axis. Both requests 0 gives the source size. Only
     * reqWidth 0 scales from reqHeight. Both set shrinks reqWidth until its proportional height
     * fits reqHeight. Only reqHeight 0 returns reqWidth unchanged.
     */
    static int calculateTargetSize(int reqWidth, int reqHeight, int srcWidth, int srcHeight) {
        if (reqWidth == 0 && reqHeight == 0) { // all 0
            reqWidth = srcWidth;
        } else if (reqWidth == 0) { // reqWidth is 0
            // Example: request 0x100 with a 400x200 source gives 100 / 200 * 400 = 200.
            reqWidth = (int) (((double) reqHeight / srcHeight) * srcWidth);
        } else if (reqHeight != 0) { // reqWidth and reqHeight not equal to 0
            double aspect = (double) srcHeight / srcWidth;
            if (reqWidth * aspect > reqHeight) {
                reqWidth = (int) (reqHeight / aspect);
            }
        }
        return reqWidth;
    }

    // Largest power of two not above the smaller source/target ratio
    static int calculateSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        // Example: 1000x800 to 300x300 gives ratios 3.33 and 2.67. The minimum is 2.67, so the
        // result is 2.
        double ss = Math.min((double) srcWidth / reqWidth, (double) srcHeight / reqHeight);
        float sample = 1;
        while (sample * 2 <= ss) {
            sample *= 2;
        }
        return (int) sample;
    }

    /**
     * Pressed or focused while enabled shows pressedImg, and every other state shows normalImg.
     * StateListDrawable picks the first matching entry, so the wildcard must stay last.
     */
    public static StateListDrawable createStateDrawable(Drawable normalImg, Drawable pressedImg) {
        final StateListDrawable stateImg = new StateListDrawable();
        stateImg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedImg);
        stateImg.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, pressedImg);
        stateImg.addState(new int[] { android.R.attr.state_enabled }, normalImg);
        stateImg.addState(new int[] { -android.R.attr.state_enabled }, normalImg);
        stateImg.addState(StateSet.WILD_CARD, normalImg);
        return stateImg;
    }
}
