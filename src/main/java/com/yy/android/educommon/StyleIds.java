/*
 * Maps each style or theme name to an int id held in a static, non-final field.
 */
package com.yy.android.educommon;

public final class StyleIds {
	
	/**
	 * Same name as LayoutIds.common_dialog but a different value, so the two are not
	 * interchangeable.
	 */
	public static int common_dialog = 2131296256;
	
	public static int BaseAppTheme = 2131296257;
	
	public static int AppTheme = 2131296258;
	
	public static int TitleBar = 2131296259;
	
	public static int download_update_dialog = 2131296260;
	
	public static int ScratchcardDialog = 2131296261;

	public static int dialogAnimation = 2131296262;

	public static int PopMenu = 2131296263;
	
	public static int BottomDialogAnimation = 2131296264;

}
