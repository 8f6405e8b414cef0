/*
 * Maps each view name to the int id that lookups such as findViewById take; WebActivity reads
 * web_view from here. Fields are static but not final, so callers read the current value at run
 * time instead of a copy inlined by the compiler. Each value differs from every other one here. A
 * value must match the id the target view carries in its layout, or findViewById returns null for
 * it.
 */
package com.yy.android.educommon;

public final class ViewIds 
{
	
	public static int manualOnly = 2131165192;
	
	public static int pullFromStart = 2131165195;
	
	public static int flip = 2131165197;
	
	public static int scrollview = 2131165186;
	
	public static int gridview = 2131165184;
	
	/**
	 * A separate id from web_view and pull_web_view; WebActivity looks up only web_view, so a
	 * WebView given this id is not found there.
	 */
	public static int webview = 2131165185;

	public static int textView = 2131165253;
	
	public static int fl_inner = 2131165247;
	
	public static int about_logo = 2131165200;
	
	public static int root_view = 2131165209;
	
	public static int server_text = 2131165203;
	
	public static int time_current = 2131165206;
	
	public static int mediacontroller_progress = 2131165207;
	
	/**
	 * Holds a different value from titlebar2, aboutactivity_titlebar and
	 * protocolactivity_titlebar, so each view must use the exact field that matches its layout.
	 */
	public static int title_bar = 2131165189;
	
	public static int btn_finish = 2131165218;
	
	public static int btn_code = 2131165214;
	
	public static int btn_login = 2131165215;
	
	public static int orderbutton = 2131165256;
	
	public static int cancelButton = 2131165246;
	
	public static int progressBar = 2131165244;
	
	public static int comment_dialog_left_button = 2131165238;
	
	public static int comment_dialog_right_button = 2131165239;
	
	public static int edittext_test_time = 2131165217;
	
	public static int guide_panel = 2131165259;
	
	public static int aboutactivity_titlebar = 2131165199;
	
	public static int better_btn = 2131165241;
	
	public static int both = 2131165190;
	
	public static int btn_dropsplash = 2131165262;
	
	public static int btn_startstudy = 2131165261;
	
	public static int common_dialog_bottom_panel = 2131165237;
	
	public static int common_dialog_content_panel = 2131165231;
	
	public static int common_dialog_custom = 2131165235;
	
	public static int common_dialog_custom_panel = 2131165234;
	
	public static int common_dialog_divider = 2131165236;
	
	/**
	 * Not the same id as the plain scrollview field, so a lookup with one will not find a view
	 * tagged with the other.
	 */
	public static int common_dialog_scrollview = 2131165232;
	
	public static int common_dialog_tv_message = 2131165233;
	
	public static int common_dialog_tv_title = 2131165230;
	
	public static int disabled = 2131165191;
	
	public static int edittext_nickname = 2131165216;
	
	public static int equal_btn = 2131165242;
	
	public static int fl = 2131165252;
	
	public static int ggka = 2131165254;
	
	public static int layout_about_lisence_2 = 2131165204;
	
	public static int layout_about_lisence_3 = 2131165205;
	
	public static int login_panel = 2131165210;
	
	public static int logo = 2131165211;
	
	public static int mobile_number = 2131165212;
	
	/**
	 * Distinct from edittext_nickname and personcenter_nikename; each holds its own value.
	 */
	public static int nick_name = 2131165240;
	
	public static int personcenter_about = 2131165225;
	
	public static int personcenter_appversion = 2131165224;
	
	public static int personcenter_avatar = 2131165221;
	
	public static int personcenter_exitAccount = 2131165226;
	
	public static int personcenter_info1 = 2131165219;
	
	public static int personcenter_info2 = 2131165223;
	
	public static int personcenter_nikename = 2131165222;
	
	public static int pracValidText = 2131165255;
	
	public static int progress_text = 2131165245;
	
	public static int protocolactivity_titlebar = 2131165227;
	
	public static int pullDownFromTop = 2131165193;
	
	public static int pullFromEnd = 2131165194;
	
	public static int pullUpFromBottom = 2131165196;
	
	public static int pull_to_refresh_image = 2131165248;
	
	public static int pull_to_refresh_progress = 2131165249;
	
	public static int pull_to_refresh_sub_text = 2131165251;
	
	public static int pull_to_refresh_text = 2131165250;
	
	public static int pull_web_view = 2131165188;
	
	public static int rotate = 2131165198;
	
	public static int smileface = 2131165257;
	
	public static int sms_code = 2131165213;
	
	public static int sorry = 2131165258;
	
	public static int splash_dot = 2131165263;
	
	public static int splash_image = 2131165229;
	
	public static int splash_pic = 2131165260;
	
	public static int text_version = 2131165201;
	
	public static int text_version2 = 2131165202;
	
	public static int time = 2131165208;
	
	public static int titlebar2 = 2131165220;
	
	public static int viewpager = 2131165228;
	
	/**
	 * WebActivity.onContentChanged casts the view with this id to WebView and throws a
	 * RuntimeException if the content has none, so every layout used by a WebActivity subclass
	 * needs it.
	 */
	public static int web_view = 2131165187;
	
	public static int worse_btn = 2131165243;
	
}
