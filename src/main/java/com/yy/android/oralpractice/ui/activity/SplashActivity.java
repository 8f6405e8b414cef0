/*
 * Serves as the launch screen: it shows a five-page guide on first open or, on later opens, tries
 * a quick login. onCreate first finishes itself if it was started from the launcher into a task
 * that already exists, then reads the first-open flag. setupViewPager must run before
 * decideNavigation, because the latter fills pageViews and notifies the adapter created there. The
 * next step is left to a SplashHandler, sent message 0 or 1 after one second, or to
 * ShortcutLoginCallback when a stored uid exists.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.OpenUdbSdk;

import java.util.ArrayList;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	private ViewPager viewPager;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private SplashPagerAdapter adapter;

	ImageView splashImage;
	Button startButton;

	/**
	 * createGuidePage indexes this array and dotsRes with the same position, so both arrays must
	 * stay the same length.
	 */
	private static final int[] imagesRes = { 
		R.drawable.splash_image1,
		R.drawable.splash_image2, 
		R.drawable.splash_image3,
		R.drawable.splash_image4, 
		R.drawable.splash_image5 
	};
	
	private static final int[] dotsRes = { 
		R.drawable.splash_dot1,
		R.drawable.splash_dot2, 
		R.drawable.splash_dot3,
		R.drawable.splash_dot4, 
		R.drawable.splash_dot5 
	};
	
	/**
	 * 首页启动逻辑
	 * 1 第一次启动时展示引导画面。
	 * 2 非第一次启动时，若已有YYUID则快速登录。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher intent arriving when this is not the task root means the app's task is
		// already running; finishing here returns the user to it instead of restarting the flow.
		if(!isTaskRoot()){
			Intent mainIntent = getIntent();
	         String action = mainIntent.getAction();
	         if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action !=null && action.equals(Intent.ACTION_MAIN)) {  
	             finish();  
	             Log.w("mark", "SplashActivity#onCreate() but not task root, finish."+"taskId:"+getTaskId());
	             return;  
	         }  
		}

		setContentView(R.layout.activity_splash);
		boolean first = UserPrefs.isFirstOpen(this);
		
		//这两个都用于处理引导页面加载逻辑
		setupViewPager(first);
		
		if (first) {
			decideNavigation(true);
		} else {
			decideNavigation(false);
		}
	}

	/*
	 * 初始化ViewPager
	 */
	private void setupViewPager(final boolean first) {
		if (first) {
			viewPager = (ViewPager) this.findViewById(R.id.viewpager);
			viewPager.setVisibility(View.VISIBLE);
			viewPager.setPageTransformer(true, new SplashPageTransformer(this) );
			
			adapter = new SplashPagerAdapter(this, pageViews);
			viewPager.setAdapter(adapter);
		} 
		splashImage = (ImageView) findViewById(R.id.splash_image);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 创建引导页面
	 */
	private View createGuidePage(int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.splash_guide_layout, null);
		ImageView splashImage = (ImageView) view.findViewById(R.id.splash_pic);
		TextView drop = (TextView) view.findViewById(R.id.btn_dropsplash);
		// Overwritten for each page, so after the loop the field holds the last page's button.
		startButton = (Button) view.findViewById(R.id.btn_startstudy);
		ImageView dot = (ImageView) view.findViewById(R.id.splash_dot);

		// Only the last guide page, position 4 of 0 to 4, shows the start button; this fixed index
		// matches the five images.
		if (position == 4) {
			startButton.setVisibility(View.VISIBLE);
		}
		splashImage.setImageResource(imagesRes[position]);
		dot.setImageResource(dotsRes[position]);

		drop.setOnClickListener(new SplashSkipListener(this));
		startButton.setOnClickListener(new SplashStartClickListener(this));

		return view;
	}

	/**
	 * 展示的页面
	 * @param first 当为第一次启动的情况
	 */
	private void decideNavigation(final boolean first) {
		SplashHandler handler = new SplashHandler(this);
		
		if (first) {
			for (int i = 0; i < imagesRes.length; i++) {
				View page = createGuidePage(i);
				pageViews.add(page);
			}
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(0, 1000);
		} 
		else {
			long yyuid = UserPrefs.getYyuid(this);
			DebugLogger.log(this ,"YYUID: " + yyuid);
			// A uid of zero or less is treated as not logged in.
			if(yyuid > 0){
				OpenUdbSdk.INSTANCE.ShortcutLogin(yyuid, new ShortcutLoginCallback(this, handler));
			}
			else{
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view's tag to be an Integer page index; goToPage ignores indexes
		// outside 0 to 4.
		goToPage((Integer) v.getTag());
	}

	private void goToPage(int page) {
		if (page < imagesRes.length && page >= 0) {
			viewPager.setCurrentItem(page);
		}
	}
}
