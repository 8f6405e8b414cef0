/*
 * Page transformer for the splash pager that shifts each page's picture against the scroll.
 */
package com.yy.android.oralpractice.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.yy.android.oralpractice.R;

class SplashPageTransformer implements ViewPager.PageTransformer {

    final SplashActivity activity;

    SplashPageTransformer(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Pages more than one width away only get full alpha; their picture's translation keeps
        // whatever value it was last given.
        if (position < -1) {  // [-Infinity,-1)
            page.setAlpha(1.0f);
        } else if (position <= 1) {
            // use translation to fake the image is still
            ImageView img = ((ImageView) page.findViewById(R.id.splash_pic));
            // The picture moves by half the page width per unit of position; e.g. with width 1080
            // and position 0.5, integer 540 times -0.5 gives translationX -270.
            img.setTranslationX(-position * (pageWidth / 2));
        } else { // (1,+Infinity]
            page.setAlpha(1.0f);
        }
    }
}
