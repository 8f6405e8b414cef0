/*
 * Robolectric tests of BitmapUtils: the target-size and sample-size helpers are checked with plain
 * numbers, and decodeSampledBitmap is checked on two drawables for output size and aspect ratio.
 */
package com.yy.android.oralpractice.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.yy.android.oralpractice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	@Test
	public void targetSizeKeepsTheAspectWithinTheRequest() {
		// The expected values fit a request of (width, height) against a source of (width,
		// height): 400x200 into 100x100 gives width 100, 200x400 gives 50, a zero side is
		// unbounded (0x100 gives 200), and 0x0 keeps 400.
		assertEquals(100, BitmapUtils.calculateTargetSize(100, 100, 400, 200));
		assertEquals(50, BitmapUtils.calculateTargetSize(100, 100, 200, 400));
		assertEquals(200, BitmapUtils.calculateTargetSize(0, 100, 400, 200));
		assertEquals(400, BitmapUtils.calculateTargetSize(0, 0, 400, 200));
		assertEquals(100, BitmapUtils.calculateTargetSize(100, 0, 400, 200));
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoWithinTheSmallerRatio() {
		// For 1000x800 into 300x300, the ratios are 3.33 and 2.67. The largest power of two within
		// 2.67 is 2. A source smaller than the request gives 1.
		assertEquals(2, BitmapUtils.calculateSampleSize(1000, 800, 300, 300));
		assertEquals(4, BitmapUtils.calculateSampleSize(400, 200, 100, 50));
		assertEquals(1, BitmapUtils.calculateSampleSize(48, 48, 55, 55));
	}

	@Test
	public void decodeFitsTheRequestAndNeverEnlarges() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// 448x150 into 112x112: sampled by 4, then scaled exactly to 112x37.
		Bitmap card = BitmapUtils.decodeSampledBitmap(res, R.drawable.scrash_area, 112, 112);
		assertEquals(112, card.getWidth());
		assertEquals(37, card.getHeight());
		// The 48x48 play icon asked at 55x55 stays 48x48.
		Bitmap play = BitmapUtils.decodeSampledBitmap(res, R.drawable.btn_play_default, 55, 55);
		assertEquals(48, play.getWidth());
		assertEquals(48, play.getHeight());
	}

	@Test
	public void wideRequestKeepsTheAspect() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// 448x150 into 224x50: the height bounds it, so 149x50.
		Bitmap card = BitmapUtils.decodeSampledBitmap(res, R.drawable.scrash_area, 224, 50);
		assertEquals(149, card.getWidth());
		assertEquals(50, card.getHeight());
	}
}
