/*
 * Maps each layout name to an int id held in a static field. The fields are not final, so the
 * compiler does not inline them into callers, and each read takes the value current at run time.
 */
package com.yy.android.educommon;

public final class LayoutIds {

	public static int activity_about = 2130903040;

	public static int activity_listen_test = 2130903041;

	public static int activity_login = 2130903042;
	
	/**
	 * Distinct from activity_main, which holds another value; no two fields here share a value.
	 */
	public static int main = 2130903053;
	
	public static int activity_splash = 2130903048;
	
	public static int activity_personcenter = 2130903045;
	
	public static int activity_protocol = 2130903046;
	
	public static int activity_report = 2130903047;
	
	public static int download_update_dialog = 2130903052;
	
	public static int activity_login_info = 2130903043;
	
	public static int dialog_listen_finish = 2130903050;
	
	public static int scratch_card_dialog = 2130903056;
	
	public static int sorry_card_dialog = 2130903057;
	
	public static int dialog_upload_score = 2130903051;

	public static int pull_to_refresh_header_vertical = 2130903055;
	
	public static int pull_to_refresh_header_horizontal = 2130903054;

	public static int common_dialog = 2130903049;

	public static int splash_guide_layout = 2130903058;

	public static int activity_main = 2130903044;
}
