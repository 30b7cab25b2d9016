package com.lantalio.hy.qbug;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f0e0012;
		public static final int btg_app_name = 0x7f0e002a;
		public static final int btg_assignee_name = 0x7f0e002b;
		public static final int btg_emergency = 0x7f0e002c;
		public static final int btg_error = 0x7f0e002d;
		public static final int btg_group_id = 0x7f0e002e;
		public static final int btg_high = 0x7f0e002f;
		public static final int btg_identify = 0x7f0e0030;
		public static final int btg_improve = 0x7f0e0031;
		public static final int btg_login_id_hint = 0x7f0e0032;
		public static final int btg_login_identify_hint = 0x7f0e0033;
		public static final int btg_low = 0x7f0e0034;
		public static final int btg_normal = 0x7f0e0035;
		public static final int btg_report_tag_bug = 0x7f0e0036;
		public static final int btg_report_tag_hint = 0x7f0e0037;
		public static final int btg_report_tag_improve = 0x7f0e0038;
		public static final int btg_version_id = 0x7f0e0039;
		public static final int btn_cancel = 0x7f0e003a;
		public static final int btn_ensure = 0x7f0e003b;
	}

	public static final class style{
		public static final int btg_BtgAlertDialog = 0x7f0f0134;
		public static final int btg_MyDialogStyle = 0x7f0f0135;
		public static final int btg_global_text_btn_negative = 0x7f0f0136;
		public static final int btg_global_text_btn_positive = 0x7f0f0137;
		public static final int btg_global_text_content = 0x7f0f0138;
		public static final int btg_global_text_gray = 0x7f0f0139;
		public static final int btg_tag_priority_text_light_content = 0x7f0f013a;
	}

	public static final class array {
		public static final int btg_report_tag_priority_name = 0x7f080001;
		public static final int btg_tag_priority_res = 0x7f080002;
	}

	public static final class id{
		public static final int assigneeGroupView = 0x7f0c0131;
		public static final int btg_assignee_arrow = 0x7f0c0136;
		public static final int btg_assignee_checkedImg = 0x7f0c0133;
		public static final int btg_assignee_img = 0x7f0c0132;
		public static final int btg_assignee_item_img = 0x7f0c0141;
		public static final int btg_assignee_qtalk = 0x7f0c0144;
		public static final int btg_assignee_tv_name = 0x7f0c0134;
		public static final int btg_assignee_tv_qtalk = 0x7f0c0135;
		public static final int btg_assinee_info = 0x7f0c0142;
		public static final int btg_assinee_name = 0x7f0c0143;
		public static final int btg_btn_cancel = 0x7f0c013d;
		public static final int btg_btn_ensure = 0x7f0c013e;
		public static final int btg_info_search_list = 0x7f0c0140;
		public static final int btg_info_search_view = 0x7f0c013f;
		public static final int btg_priority_arrow = 0x7f0c0130;
		public static final int btg_priority_img = 0x7f0c012e;
		public static final int btg_priority_tv = 0x7f0c012f;
		public static final int btg_type_arrow = 0x7f0c012c;
		public static final int btg_type_img = 0x7f0c012a;
		public static final int btg_type_tv = 0x7f0c012b;
		public static final int btn_cancel = 0x7f0c014a;
		public static final int btn_ensure = 0x7f0c014b;
		public static final int btn_identifyCode = 0x7f0c0149;
		public static final int bug_info = 0x7f0c0137;
		public static final int et_LogId = 0x7f0c0147;
		public static final int et_identifyCode = 0x7f0c0148;
		public static final int fragment_container = 0x7f0c014e;
		public static final int menu2 = 0x7f0c0126;
		public static final int menu3 = 0x7f0c0127;
		public static final int pickerLayout = 0x7f0c014f;
		public static final int priorityCheckBoxGroupView = 0x7f0c0138;
		public static final int priorityGroupView = 0x7f0c012d;
		public static final int priority_circleView_0 = 0x7f0c0139;
		public static final int priority_circleView_1 = 0x7f0c013a;
		public static final int priority_circleView_2 = 0x7f0c013b;
		public static final int priority_circleView_3 = 0x7f0c013c;
		public static final int rId = 0x7f0c0128;
		public static final int root = 0x7f0c014c;
		public static final int spId = 0x7f0c0146;
		public static final int spName = 0x7f0c0145;
		public static final int tagViewLayout = 0x7f0c014d;
		public static final int tagViewLayoutccc = 0x7f0c0150;
		public static final int typeGroupView = 0x7f0c0129;
	}

	public static final class layout {
		public static final int btg_info_layout = 0x7f040042;
		public static final int btg_info_search_view = 0x7f040043;
		public static final int btg_info_search_view_item = 0x7f040044;
		public static final int btg_info_spinner_item = 0x7f040045;
		public static final int btg_login_layout = 0x7f040046;
		public static final int btg_main = 0x7f040047;
		public static final int btg_view_priority_pick = 0x7f040048;
		public static final int btg_view_tag = 0x7f040049;
	}

	public static final class color {
		public static final int btg_bg_white = 0x7f0a0033;
		public static final int btg_btn_cacel = 0x7f0a0034;
		public static final int btg_btn_ensure = 0x7f0a0035;
		public static final int btg_global_black = 0x7f0a0036;
		public static final int btg_global_gray = 0x7f0a0037;
		public static final int btg_global_light_white = 0x7f0a0038;
		public static final int btg_global_translucent_white = 0x7f0a0039;
		public static final int btg_line = 0x7f0a003a;
		public static final int btg_no_alph_white = 0x7f0a003b;
		public static final int btg_no_black = 0x7f0a003c;
		public static final int line_color = 0x7f0a004e;
	}

	public static final class drawable{
		public static final int btg_bg_dialog = 0x7f020089;
		public static final int btg_bg_guide = 0x7f02008a;
		public static final int btg_bg_input = 0x7f02008b;
		public static final int btg_bg_tag_left = 0x7f02008c;
		public static final int btg_bg_tag_right = 0x7f02008d;
		public static final int btg_btn_arrow = 0x7f02008e;
		public static final int btg_btn_back = 0x7f02008f;
		public static final int btg_btn_blue_rect = 0x7f020090;
		public static final int btg_btn_blue_rect_normal = 0x7f020091;
		public static final int btg_btn_blue_rect_pressed = 0x7f020092;
		public static final int btg_btn_exchange = 0x7f020093;
		public static final int btg_btn_priority_0 = 0x7f020094;
		public static final int btg_btn_priority_1 = 0x7f020095;
		public static final int btg_btn_priority_2 = 0x7f020096;
		public static final int btg_btn_priority_3 = 0x7f020097;
		public static final int btg_btn_user = 0x7f020098;
		public static final int btg_btn_white_rect = 0x7f020099;
		public static final int btg_btn_white_rect_normal = 0x7f02009a;
		public static final int btg_btn_white_rect_pressed = 0x7f02009b;
		public static final int btg_float_button_shape = 0x7f02009c;
		public static final int btg_icon_account = 0x7f02009d;
		public static final int btg_icon_arrow_normal = 0x7f02009e;
		public static final int btg_icon_arrow_selected = 0x7f02009f;
		public static final int btg_icon_assistivebutton_submit = 0x7f0200a0;
		public static final int btg_icon_assistivebutton_submit_pressed = 0x7f0200a1;
		public static final int btg_icon_captcha = 0x7f0200a2;
		public static final int btg_icon_checkmark = 0x7f0200a3;
		public static final int btg_icon_cross = 0x7f0200a4;
		public static final int btg_icon_cross_normal = 0x7f0200a5;
		public static final int btg_icon_cross_pressed = 0x7f0200a6;
		public static final int btg_icon_exchange_normal = 0x7f0200a7;
		public static final int btg_icon_exchange_pressed = 0x7f0200a8;
		public static final int btg_icon_invoker = 0x7f0200a9;
		public static final int btg_icon_invoker_normal = 0x7f0200aa;
		public static final int btg_icon_invoker_pressed = 0x7f0200ab;
		public static final int btg_icon_issue_type_bug = 0x7f0200ac;
		public static final int btg_icon_issue_type_improve = 0x7f0200ad;
		public static final int btg_icon_logo = 0x7f0200ae;
		public static final int btg_icon_password = 0x7f0200af;
		public static final int btg_icon_priority_0_full = 0x7f0200b0;
		public static final int btg_icon_priority_0_normal = 0x7f0200b1;
		public static final int btg_icon_priority_0_selected = 0x7f0200b2;
		public static final int btg_icon_priority_1_full = 0x7f0200b3;
		public static final int btg_icon_priority_1_normal = 0x7f0200b4;
		public static final int btg_icon_priority_1_selected = 0x7f0200b5;
		public static final int btg_icon_priority_2_full = 0x7f0200b6;
		public static final int btg_icon_priority_2_normal = 0x7f0200b7;
		public static final int btg_icon_priority_2_selected = 0x7f0200b8;
		public static final int btg_icon_priority_3_full = 0x7f0200b9;
		public static final int btg_icon_priority_3_normal = 0x7f0200ba;
		public static final int btg_icon_priority_3_selected = 0x7f0200bb;
		public static final int btg_icon_report = 0x7f0200bc;
		public static final int btg_icon_report_normal = 0x7f0200bd;
		public static final int btg_icon_report_pressed = 0x7f0200be;
		public static final int btg_icon_tag_pin = 0x7f0200c2;
		public static final int btg_icon_tag_priority = 0x7f0200c3;
		public static final int btg_icon_tick = 0x7f0200c4;
		public static final int btg_icon_tick_normal = 0x7f0200c5;
		public static final int btg_icon_tick_pressed = 0x7f0200c6;
		public static final int btg_icon_tips_tag_1 = 0x7f0200c7;
		public static final int btg_icon_tips_tag_2 = 0x7f0200c8;
		public static final int btg_icon_tips_tag_3 = 0x7f0200c9;
		public static final int btg_icon_user_float = 0x7f0200ca;
		public static final int btg_icon_user_normal = 0x7f0200cb;
		public static final int btg_icon_user_pressed = 0x7f0200cc;
		public static final int btg_icon_user_pressed_changed = 0x7f0200cd;
		public static final int btg_line_horizontal = 0x7f0200ce;
		public static final int btg_line_vertical = 0x7f0200cf;
		public static final int btg_logo = 0x7f0200d0;
		public static final int btg_text_black = 0x7f0200d1;
		public static final int btg_text_white = 0x7f0200d2;
		public static final int logo = 0x7f0200d6;
	}

	public static final class dimen {
		public static final int btg_fab_action_offset = 0x7f0b003f;
		public static final int btg_fab_action_size = 0x7f0b0040;
		public static final int btg_fab_menu_item_overshoot = 0x7f0b0041;
		public static final int btg_fab_menu_item_size = 0x7f0b0042;
		public static final int btg_fab_menu_item_spacing = 0x7f0b0043;
		public static final int btg_global_font_big = 0x7f0b0044;
		public static final int btg_global_font_grand = 0x7f0b0045;
		public static final int btg_global_font_great = 0x7f0b0046;
		public static final int btg_global_font_large = 0x7f0b0047;
		public static final int btg_global_font_less_big = 0x7f0b0048;
		public static final int btg_global_font_standard = 0x7f0b0049;
		public static final int btg_global_margin_great = 0x7f0b004a;
		public static final int btg_global_margin_large = 0x7f0b004b;
		public static final int btg_global_margin_standard = 0x7f0b004c;
		public static final int btg_global_margin_tiny = 0x7f0b004d;
		public static final int btg_guide_button_height = 0x7f0b004e;
		public static final int btg_guide_view_width = 0x7f0b004f;
		public static final int btg_info_item_size = 0x7f0b0050;
		public static final int btg_login_captcha_width = 0x7f0b0051;
		public static final int btg_login_dialog_width = 0x7f0b0052;
		public static final int btg_login_fragment_edittext_height = 0x7f0b0053;
		public static final int btg_login_fragment_logo_height = 0x7f0b0054;
		public static final int btg_login_logo_height = 0x7f0b0055;
		public static final int btg_login_logo_width = 0x7f0b0056;
		public static final int btg_login_margin_top = 0x7f0b0057;
		public static final int btg_login_text_height = 0x7f0b0058;
		public static final int btg_report_dialog_btn_height = 0x7f0b0059;
		public static final int btg_report_dialog_btn_width = 0x7f0b005a;
		public static final int btg_report_dialog_height = 0x7f0b005b;
		public static final int btg_report_dialog_margin_top = 0x7f0b005c;
		public static final int btg_report_dialog_picker_height = 0x7f0b005d;
		public static final int btg_report_dialog_width = 0x7f0b005e;
		public static final int btg_report_member_icon_size = 0x7f0b005f;
		public static final int btg_report_member_item_height = 0x7f0b0060;
		public static final int btg_report_member_item_width = 0x7f0b0061;
		public static final int btg_report_tag_assignee_size = 0x7f0b0062;
		public static final int btg_report_tag_state_text_width = 0x7f0b0063;
		public static final int btg_report_top_height = 0x7f0b0064;
		public static final int btg_search_name_list_item_img_size = 0x7f0b0065;
		public static final int btg_search_name_list_item_size = 0x7f0b0066;
		public static final int btg_tag_height_max = 0x7f0b0067;
		public static final int btg_tag_ripple_foreground_size = 0x7f0b0068;
		public static final int btg_tag_ripple_size = 0x7f0b0069;
		public static final int btg_textsize_15 = 0x7f0b006a;
		public static final int d_10 = 0x7f0b006b;
		public static final int d_21 = 0x7f0b006c;
		public static final int d_5 = 0x7f0b006d;
		public static final int login_edittext = 0x7f0b007a;
		public static final int menu_base_size = 0x7f0b007f;
	}
}
