package com.yy.android.educommon;

/**
 * Styleable attribute ids and indexes read by TitleBar; like the other id holders, these are
 * mutable fields, not constants. The attr values are pinned in res/values/public.xml.
 */
public final class StyleableIds {

	public static int[] TitleBar = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978 };

	public static int TitleBar_title_text = 0;

	public static int TitleBar_title_text_size = 1;

	public static int TitleBar_title_text_color = 2;

	public static int TitleBar_left_text = 3;

	public static int TitleBar_left_text_drawable = 4;

	public static int TitleBar_left_text_color = 5;

	public static int TitleBar_right_text = 6;

	public static int TitleBar_right_text_size = 7;

	public static int TitleBar_right_text_color = 8;

	public static int TitleBar_right_drawable = 9;

	public static int TitleBar_showLeftText = 10;

}
