package com.lantalio.atom.hypatch;

public final class R {
	public static final class attr {
		public static final int pub_fw_prtHeaderStyle = 0x7f0100fc;
		public static final int pub_fw_ptrAnimationStyle = 0x7f0100f8;
		public static final int pub_fw_ptrDrawable = 0x7f0100f2;
		public static final int pub_fw_ptrDrawableEnd = 0x7f0100f4;
		public static final int pub_fw_ptrDrawableStart = 0x7f0100f3;
		public static final int pub_fw_ptrHeaderBackground = 0x7f0100ed;
		public static final int pub_fw_ptrHeaderSubTextColor = 0x7f0100ef;
		public static final int pub_fw_ptrHeaderTextAppearance = 0x7f0100f6;
		public static final int pub_fw_ptrHeaderTextColor = 0x7f0100ee;
		public static final int pub_fw_ptrListViewExtrasEnabled = 0x7f0100fa;
		public static final int pub_fw_ptrMode = 0x7f0100f0;
		public static final int pub_fw_ptrOverScroll = 0x7f0100f5;
		public static final int pub_fw_ptrRefreshableViewBackground = 0x7f0100ec;
		public static final int pub_fw_ptrRotateDrawableWhilePulling = 0x7f0100fb;
		public static final int pub_fw_ptrScrollingWhileRefreshingEnabled = 0x7f0100f9;
		public static final int pub_fw_ptrShowIndicator = 0x7f0100f1;
		public static final int pub_fw_ptrSubHeaderTextAppearance = 0x7f0100f7;
	}

	public static final class styleable {
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_prtHeaderStyle}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_prtHeaderStyle = 16;

		/**
		 * The attributes used to style the PullToRefresh, indexed by the
		 * <code>pub_fw_PullToRefresh_*</code> offsets.
		 */
		public static final int[] pub_fw_PullToRefresh = { 0x7f0100ec,
				0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
				0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6,
				0x7f0100f7, 0x7f0100f8, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb,
				0x7f0100fc };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrAnimationStyle}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrAnimationStyle = 12;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrDrawable}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawable = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrDrawableEnd}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableEnd = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrDrawableStart}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrDrawableStart = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrHeaderBackground}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderBackground = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrHeaderSubTextColor}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderSubTextColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrHeaderTextAppearance}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextAppearance = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrHeaderTextColor}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrHeaderTextColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrListViewExtrasEnabled}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrListViewExtrasEnabled = 14;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrMode}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrMode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrOverScroll}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrOverScroll = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrRefreshableViewBackground}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrRefreshableViewBackground = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrRotateDrawableWhilePulling}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrRotateDrawableWhilePulling = 15;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrScrollingWhileRefreshingEnabled}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrScrollingWhileRefreshingEnabled = 13;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrShowIndicator}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrShowIndicator = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.lantalio.atom.hypatch.R.attr#pub_fw_ptrSubHeaderTextAppearance}
		 * attribute's value can be found in the
		 * {@link #pub_fw_PullToRefresh} array.
		 */
		public static final int pub_fw_PullToRefresh_pub_fw_ptrSubHeaderTextAppearance = 11;
	}

	public static final class anim
	{
		/**
		 *  Animation used to show the slide in from bottom animation
		 */
		public static final int pub_fw_ptr_slide_in_from_bottom=0x7f050018;
		/**
		 *  Animation used to show the slide in from top animation
		 */
		public static final int pub_fw_ptr_slide_in_from_top=0x7f050019;
		/**
		 *  Animation used to show the slide to bottom animation
		 */
		public static final int pub_fw_ptr_slide_out_to_bottom=0x7f05001a;
		/**
		 *  Animation used to show the slide to top animation
		 */
		public static final int pub_fw_ptr_slide_out_to_top=0x7f05001b;
	}

	public static final class color {
		/**
		 * 应用程序字体和线条的蓝色
		 */
		public static final int pub_fw_common_blue = 0x7f0a0066;
		/**
		 * 应用程序的背景灰色
		 */
		public static final int pub_fw_common_gray = 0x7f0a0067;
		/**
		 * 白色
		 */
		public static final int pub_fw_common_white = 0x7f0a0068;
		/**
		 * 应用里描述性文字背景的深灰色，如商品列表、航班列表的筛选背景
		 */
		public static final int pub_fw_des_text_bg_color = 0x7f0a0069;
		/**
		 * 主题色背景色
		 */
		public static final int pub_fw_theme_bg_color = 0x7f0a006a;
		public static final int pub_fw_theme_txt_color = 0x7f0a006b;
	}

	public static final class dimen
	{
		/**
		 * 
		 * header,footer左右间隔
		 */
		public static final int pub_fw_header_footer_left_right_padding=0x7f0b0088;
		
		/**
		 * 
		 * header,footer上下间隔
		 */
		public static final int pub_fw_header_footer_top_bottom_padding=0x7f0b0089;
		
		/**
		 * 
		 * 角标弧度
		 */
		public static final int pub_fw_indicator_corner_radius=0x7f0b008a;
		/**
		 * 
		 * 距离右边的间距
		 */
		public static final int pub_fw_indicator_right_padding=0x7f0b008c;
		/**
		 * 
		 * 内部留空，用于边角弧度处理
		 */
		public static final int pub_fw_indicator_internal_padding=0x7f0b008b;
	}
	public static final class drawable
	{

		public static final int pub_fw_ptr_indicator_bg_bottom=0x7f0200e5;
		/**
		 * 
		 * 角标的背景
		 */
		public static final int pub_fw_ptr_indicator_bg_top=0x7f0200e6;

		public static final int pub_fw_loading=0x7f0200dc;

		public static final int pub_fw_app_background = 0x7f0200d7;
		public static final int pub_fw_app_background_bitmap = 0x7f0200d8;
		public static final int pub_fw_city_background = 0x7f0200d9;
		/**
		 * 城市背景上的遮罩
		 */
		public static final int pub_fw_city_background_mask = 0x7f0200da;
		public static final int pub_fw_loading_1 = 0x7f0200dd;
		public static final int pub_fw_loading_2 = 0x7f0200de;
		public static final int pub_fw_loading_3 = 0x7f0200df;
		public static final int pub_fw_loading_4 = 0x7f0200e0;
		public static final int pub_fw_loading_5 = 0x7f0200e1;
		/**
		 * Flip Drawables
		 */
		public static final int pub_fw_ptr_default_flip=0x7f0200e2;
		/**
		 * Rotate Drawables
		 */
		public static final int pub_fw_ptr_default_rotate=0x7f0200e3;
		/**
		 * 
		 * 角标的箭头
		 */
		public static final int pub_fw_ptr_indicator_arrow=0x7f0200e4;
	}
	public static final class string {

		public static final int pub_fw_pull_to_refresh_from_bottom_pull_label = 0x7f0e0062;
		public static final int pub_fw_pull_to_refresh_from_bottom_refreshing_label = 0x7f0e0063;
		public static final int pub_fw_pull_to_refresh_from_bottom_release_label = 0x7f0e0064;
		public static final int pub_fw_pull_to_refresh_pull_label = 0x7f0e0065;
		public static final int pub_fw_pull_to_refresh_refreshing_label = 0x7f0e0066;
		public static final int pub_fw_pull_to_refresh_release_label = 0x7f0e0067;
	}
	
	public static final class layout
	{

		public static final int pub_fw_ptr_header_horizontal = 0x7f040063;
		public static final int pub_fw_ptr_header_vertical = 0x7f040064;
		
		public static final int pub_fw_loading_view=0x7f040062;
		
	}
	
	public static final class id
	{
		public final static int pub_fw_view_type=0x7f0c0032;
		public static final int pub_fw_flip = 0x7f0c005b;
		public static final int pub_fw_rotate = 0x7f0c005c;
		public static final int pub_fw_animDrawable = 0x7f0c005a;
		public static final int pub_fw_blue = 0x7f0c005d;
		public static final int pub_fw_both = 0x7f0c0055;
		public static final int pub_fw_disabled = 0x7f0c0056;
		public static final int pub_fw_normal = 0x7f0c005e;
		public static final int pub_fw_pullFromEnd = 0x7f0c0058;
		public static final int pub_fw_pullFromStart = 0x7f0c0059;
		public static final int pub_fw_manualOnly = 0x7f0c0057;
		
		public static final int pub_fw_fl_inner=0x7f0c0008;
		
		public static final int pub_fw_loading_view_camel=0x7f0c0029;
		public static final int pub_fw_pull_to_refresh_image=0x7f0c002a;
		public static final int pub_fw_pull_to_refresh_progress=0x7f0c002b;
		public static final int pub_fw_pull_to_refresh_sub_text=0x7f0c002c;
		public static final int pub_fw_pull_to_refresh_text=0x7f0c002d;
	}
}
