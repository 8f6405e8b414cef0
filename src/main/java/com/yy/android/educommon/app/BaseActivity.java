package com.yy.android.educommon.app;

import android.app.Activity;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity{

}
