package com.lantalio.hy;

public final class R {

    public static final class attr {
        public static final int pub_fw_prtHeaderStyle = 2130772220;
        public static final int pub_fw_ptrAnimationStyle = 2130772216;
        public static final int pub_fw_ptrDrawable = 2130772210;
        public static final int pub_fw_ptrDrawableEnd = 2130772212;
        public static final int pub_fw_ptrDrawableStart = 2130772211;
        public static final int pub_fw_ptrHeaderBackground = 2130772205;
        public static final int pub_fw_ptrHeaderSubTextColor = 2130772207;
        public static final int pub_fw_ptrHeaderTextAppearance = 2130772214;
        public static final int pub_fw_ptrHeaderTextColor = 2130772206;
        public static final int pub_fw_ptrListViewExtrasEnabled = 2130772218;
        public static final int pub_fw_ptrMode = 2130772208;
        public static final int pub_fw_ptrOverScroll = 2130772213;
        public static final int pub_fw_ptrRefreshableViewBackground = 2130772204;
        public static final int pub_fw_ptrRotateDrawableWhilePulling = 2130772219;
        public static final int pub_fw_ptrScrollingWhileRefreshingEnabled = 2130772217;
        public static final int pub_fw_ptrShowIndicator = 2130772209;
        public static final int pub_fw_ptrSubHeaderTextAppearance = 2130772215;
    }

    public static final class color {
        public static final int atom_hy_text_color = 2131361825;
        public static final int atom_hy_titlebar_background_color = 2131361826;
        public static final int pub_fw_common_blue = 2131361894;
        public static final int pub_fw_common_gray = 2131361895;
        public static final int pub_fw_common_white = 2131361896;
        public static final int pub_fw_des_text_bg_color = 2131361897;
        public static final int pub_fw_theme_bg_color = 2131361898;
        public static final int pub_fw_theme_txt_color = 2131361899;
        public static final int pub_hy_blue = 2131361900;
        public static final int pub_hy_btn_unable = 2131361901;
        public static final int pub_hy_function_txcolor_selector = 2131361941;
        public static final int pub_hy_green = 2131361902;
        public static final int pub_hy_loading_color = 2131361903;
        public static final int pub_hy_main_green = 2131361904;
        public static final int pub_hy_purple = 2131361905;
        public static final int pub_hy_red = 2131361906;
        public static final int pub_hy_tool_green = 2131361907;
        public static final int pub_hy_white = 2131361908;
        public static final int pub_hy_yellow = 2131361909;
    }

    public static final class dimen {
        public static final int pub_fw_header_footer_left_right_padding = 2131427464;
        public static final int pub_fw_header_footer_top_bottom_padding = 2131427465;
        public static final int pub_fw_indicator_corner_radius = 2131427466;
        public static final int pub_fw_indicator_internal_padding = 2131427467;
        public static final int pub_fw_indicator_right_padding = 2131427468;
        public static final int pub_hy_debug_title_height = 2131427469;
        public static final int pub_hy_navigation_title_radius = 2131427470;
        public static final int pub_hy_title_icon_size = 2131427471;
        public static final int pub_hy_title_text_size = 2131427472;
    }

    public static final class drawable {
        public static final int pub_fw_app_background = 2130837719;
        public static final int pub_fw_app_background_bitmap = 2130837720;
        public static final int pub_fw_city_background = 2130837721;
        public static final int pub_fw_city_background_mask = 2130837722;
        public static final int pub_fw_loading = 2130837724;
        public static final int pub_fw_loading_1 = 2130837725;
        public static final int pub_fw_loading_2 = 2130837726;
        public static final int pub_fw_loading_3 = 2130837727;
        public static final int pub_fw_loading_4 = 2130837728;
        public static final int pub_fw_loading_5 = 2130837729;
        public static final int pub_fw_ptr_default_flip = 2130837730;
        public static final int pub_fw_ptr_default_rotate = 2130837731;
        public static final int pub_fw_ptr_indicator_arrow = 2130837732;
        public static final int pub_fw_ptr_indicator_bg_bottom = 2130837733;
        public static final int pub_fw_ptr_indicator_bg_top = 2130837734;
        public static final int pub_hy_back_selector = 2130837735;
        public static final int pub_hy_bg_navigation_title_bt_left_green = 2130837736;
        public static final int pub_hy_bg_navigation_title_bt_left_white = 2130837737;
        public static final int pub_hy_bg_navigation_title_bt_right_green = 2130837738;
        public static final int pub_hy_bg_navigation_title_bt_right_white = 2130837739;
        public static final int pub_hy_bg_navigation_title_linear_shape = 2130837740;
        public static final int pub_hy_button_white_bg_selector = 2130837741;
        public static final int pub_hy_round_blue_normal_shape = 2130837742;
        public static final int pub_hy_round_write_disable_shape = 2130837743;
        public static final int pub_hy_round_write_normal_shape = 2130837744;
        public static final int pub_hy_text_select_handle_middle = 2130837745;
    }

    public static final class id {
        public static final int pub_fw_animDrawable = 2131492954;
        public static final int pub_fw_blue = 2131492957;
        public static final int pub_fw_both = 2131492949;
        public static final int pub_fw_disabled = 2131492950;
        public static final int pub_fw_fl_inner = 2131492872;
        public static final int pub_fw_flip = 2131492955;
        public static final int pub_fw_loading_view_camel = 2131492905;
        public static final int pub_fw_manualOnly = 2131492951;
        public static final int pub_fw_normal = 2131492958;
        public static final int pub_fw_pullFromEnd = 2131492952;
        public static final int pub_fw_pullFromStart = 2131492953;
        public static final int pub_fw_pull_to_refresh_image = 2131492906;
        public static final int pub_fw_pull_to_refresh_progress = 2131492907;
        public static final int pub_fw_pull_to_refresh_sub_text = 2131492908;
        public static final int pub_fw_pull_to_refresh_text = 2131492909;
        public static final int pub_fw_rotate = 2131492956;
        public static final int pub_fw_view_type = 2131492914;
        public static final int pub_hy_add_host = 2131493348;
        public static final int pub_hy_app_bt_select = 2131493332;
        public static final int pub_hy_app_et_address = 2131493331;
        public static final int pub_hy_bt_run_js = 2131493329;
        public static final int pub_hy_btn_retry = 2131493377;
        public static final int pub_hy_de_bt_select = 2131493334;
        public static final int pub_hy_de_et_address = 2131493333;
        public static final int pub_hy_debug_title_back = 2131493349;
        public static final int pub_hy_debug_title_name = 2131493350;
        public static final int pub_hy_ed_js_params = 2131493330;
        public static final int pub_hy_fail_back = 2131493378;
        public static final int pub_hy_frameLayout = 2131493374;
        public static final int pub_hy_host_close = 2131493347;
        public static final int pub_hy_host_del = 2131493358;
        public static final int pub_hy_host_name = 2131493367;
        public static final int pub_hy_host_on_off = 2131493345;
        public static final int pub_hy_host_open = 2131493346;
        public static final int pub_hy_host_value = 2131493368;
        public static final int pub_hy_item_host = 2131493356;
        public static final int pub_hy_item_ip = 2131493357;
        public static final int pub_hy_llLoading = 2131493370;
        public static final int pub_hy_ll_network_failed = 2131493375;
        public static final int pub_hy_ln_top_navigation_content = 2131493379;
        public static final int pub_hy_loading_back = 2131493373;
        public static final int pub_hy_lv_activity_component = 2131493354;
        public static final int pub_hy_lv_fra_debug_info = 2131493355;
        public static final int pub_hy_lv_loading = 2131493371;
        public static final int pub_hy_native = 2131493323;
        public static final int pub_hy_online = 2131493344;
        public static final int pub_hy_prview = 2131493369;
        public static final int pub_hy_resource = 2131493342;
        public static final int pub_hy_root = 2131493322;
        public static final int pub_hy_save = 2131493335;
        public static final int pub_hy_schema = 2131493326;
        public static final int pub_hy_setting_1 = 2131493327;
        public static final int pub_hy_setting_2 = 2131493328;
        public static final int pub_hy_setting_log = 2131493325;
        public static final int pub_hy_setting_message = 2131493324;
        public static final int pub_hy_state_loading_text = 2131493372;
        public static final int pub_hy_tb_crosswalk = 2131493341;
        public static final int pub_hy_tb_domen = 2131493340;
        public static final int pub_hy_tb_https = 2131493338;
        public static final int pub_hy_tb_log_hide = 2131493337;
        public static final int pub_hy_tb_mess_hide = 2131493336;
        public static final int pub_hy_tb_net_cache = 2131493339;
        public static final int pub_hy_top_navigation = 2131493351;
        public static final int pub_hy_tv_name_lvitem_hy = 2131493361;
        public static final int pub_hy_tv_name_lvitem_plugin = 2131493366;
        public static final int pub_hy_tv_net_fail = 2131493376;
        public static final int pub_hy_tv_online_lvitem_com = 2131493353;
        public static final int pub_hy_tv_package_lvitem_com = 2131493359;
        public static final int pub_hy_tv_time_lvitem_hy = 2131493363;
        public static final int pub_hy_tv_time_lvitem_off = 2131493365;
        public static final int pub_hy_tv_url_lvitem_off = 2131493364;
        public static final int pub_hy_tv_version_lvitem_com = 2131493360;
        public static final int pub_hy_tv_version_lvitem_hy = 2131493362;
        public static final int pub_hy_vp_fragment_check = 2131493352;
        public static final int pub_hy_zip = 2131493343;
    }

    public static final class layout {
        public static final int pub_fw_loading_view = 2130968674;
        public static final int pub_fw_ptr_header_horizontal = 2130968675;
        public static final int pub_fw_ptr_header_vertical = 2130968676;
        public static final int pub_hy_debug_setting = 2130968677;
        public static final int pub_hy_debug_title = 2130968678;
        public static final int pub_hy_fragment_check = 2130968679;
        public static final int pub_hy_fragment_component = 2130968680;
        public static final int pub_hy_fragment_debug_info = 2130968681;
        public static final int pub_hy_host_item = 2130968682;
        public static final int pub_hy_listview_item_component = 2130968683;
        public static final int pub_hy_listview_item_hybrid_name = 2130968684;
        public static final int pub_hy_listview_item_off_url = 2130968685;
        public static final int pub_hy_listview_item_plugin_name = 2130968686;
        public static final int pub_hy_to_host_item = 2130968687;
        public static final int pub_hy_webview_layout = 2130968688;
        public static final int pub_hy_widget_ln_top_navigation = 2130968689;
    }

    public static final class mipmap {
        public static final int pub_hy_icon_back = 2130903090;
        public static final int pub_hy_icon_back_pressed = 2130903091;
        public static final int pub_hy_network_failed = 2130903092;
    }

    public static final class string {
        public static final int pub_fw_pull_to_refresh_from_bottom_pull_label = 2131624034;
        public static final int pub_fw_pull_to_refresh_from_bottom_refreshing_label = 2131624035;
        public static final int pub_fw_pull_to_refresh_from_bottom_release_label = 2131624036;
        public static final int pub_fw_pull_to_refresh_pull_label = 2131624037;
        public static final int pub_fw_pull_to_refresh_refreshing_label = 2131624038;
        public static final int pub_fw_pull_to_refresh_release_label = 2131624039;
        public static final int pub_hy_app_name = 2131624043;
        public static final int pub_hy_retry = 2131624044;
        public static final int pub_hy_string_network_failed = 2131624045;
        public static final int pub_hy_string_network_loading = 2131624046;
    }

    public static final class styleable {
        public static final int[] pub_fw_PullToRefresh = {R.attr.pub_fw_ptrRefreshableViewBackground, R.attr.pub_fw_ptrHeaderBackground, R.attr.pub_fw_ptrHeaderTextColor, R.attr.pub_fw_ptrHeaderSubTextColor, R.attr.pub_fw_ptrMode, R.attr.pub_fw_ptrShowIndicator, R.attr.pub_fw_ptrDrawable, R.attr.pub_fw_ptrDrawableStart, R.attr.pub_fw_ptrDrawableEnd, R.attr.pub_fw_ptrOverScroll, R.attr.pub_fw_ptrHeaderTextAppearance, R.attr.pub_fw_ptrSubHeaderTextAppearance, R.attr.pub_fw_ptrAnimationStyle, R.attr.pub_fw_ptrScrollingWhileRefreshingEnabled, R.attr.pub_fw_ptrListViewExtrasEnabled, R.attr.pub_fw_ptrRotateDrawableWhilePulling, R.attr.pub_fw_prtHeaderStyle};
        public static final int pub_fw_PullToRefresh_pub_fw_prtHeaderStyle = 16;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrAnimationStyle = 12;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawable = 6;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableEnd = 8;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableStart = 7;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderBackground = 1;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderSubTextColor = 3;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextAppearance = 10;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextColor = 2;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrListViewExtrasEnabled = 14;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrMode = 4;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrOverScroll = 9;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrRefreshableViewBackground = 0;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrRotateDrawableWhilePulling = 15;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrShowIndicator = 5;
        public static final int pub_fw_PullToRefresh_pub_fw_ptrSubHeaderTextAppearance = 11;
    }

    public static final class anim {
        public static final int pub_fw_ptr_slide_in_from_bottom = 2131034136;
        public static final int pub_fw_ptr_slide_in_from_top = 2131034137;
        public static final int pub_fw_ptr_slide_out_to_bottom = 2131034138;
        public static final int pub_fw_ptr_slide_out_to_top = 2131034139;
    }
}
