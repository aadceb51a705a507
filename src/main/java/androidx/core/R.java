package androidx.core;

public final class R {

	private R() {}

	public static final class attr {

		public static final int alpha = 2130968625;
		public static final int font = 2130968876;
		public static final int fontProviderAuthority = 2130968879;
		public static final int fontProviderCerts = 2130968880;
		public static final int fontProviderFetchStrategy = 2130968881;
		public static final int fontProviderFetchTimeout = 2130968882;
		public static final int fontProviderPackage = 2130968883;
		public static final int fontProviderQuery = 2130968884;
		public static final int fontStyle = 2130968885;
		public static final int fontVariationSettings = 2130968886;
		public static final int fontWeight = 2130968887;
		public static final int ttcIndex = 2130969308;

		/** * Empty constructor */
		private attr() {}

	}

	public static final class color {

		public static final int notification_action_color_filter = 2131100118;
		public static final int notification_icon_bg_color = 2131100119;
		public static final int ripple_material_light = 2131100144;
		public static final int secondary_text_default_material_light = 2131100146;

		/** * Empty constructor */
		private color() {}

	}

	public static final class dimen {

		public static final int compat_button_inset_horizontal_material = 2131165879;
		public static final int compat_button_inset_vertical_material = 2131165880;
		public static final int compat_button_padding_horizontal_material = 2131165881;
		public static final int compat_button_padding_vertical_material = 2131165882;
		public static final int compat_control_corner_material = 2131165883;
		public static final int compat_notification_large_icon_max_height = 2131165884;
		public static final int compat_notification_large_icon_max_width = 2131165885;
		public static final int notification_action_icon_size = 2131166053;
		public static final int notification_action_text_size = 2131166054;
		public static final int notification_big_circle_margin = 2131166055;
		public static final int notification_content_margin_start = 2131166056;
		public static final int notification_large_icon_height = 2131166057;
		public static final int notification_large_icon_width = 2131166058;
		public static final int notification_main_column_padding_top = 2131166059;
		public static final int notification_media_narrow_margin = 2131166060;
		public static final int notification_right_icon_size = 2131166061;
		public static final int notification_right_side_padding_top = 2131166062;
		public static final int notification_small_icon_background_padding = 2131166063;
		public static final int notification_small_icon_size_as_large = 2131166064;
		public static final int notification_subtext_size = 2131166065;
		public static final int notification_top_pad = 2131166066;
		public static final int notification_top_pad_large_text = 2131166067;

		/** * Empty constructor */
		private dimen() {}

	}

	public static final class drawable {

		public static final int notification_action_background = 2131231311;
		public static final int notification_bg = 2131231312;
		public static final int notification_bg_low = 2131231313;
		public static final int notification_bg_low_normal = 2131231314;
		public static final int notification_bg_low_pressed = 2131231315;
		public static final int notification_bg_normal = 2131231316;
		public static final int notification_bg_normal_pressed = 2131231317;
		public static final int notification_icon_background = 2131231318;
		public static final int notification_template_icon_bg = 2131231320;
		public static final int notification_template_icon_low_bg = 2131231321;
		public static final int notification_tile_bg = 2131231322;
		public static final int notify_panel_notification_icon_bg = 2131231323;

		/** * Empty constructor */
		private drawable() {}

	}

	public static final class id {

		public static final int action_container = 2131361833;
		public static final int action_divider = 2131361835;
		public static final int action_image = 2131361836;
		public static final int action_text = 2131361842;
		public static final int actions = 2131361843;
		public static final int async = 2131361884;
		public static final int blocking = 2131361906;
		public static final int chronometer = 2131361978;
		public static final int forever = 2131362220;
		public static final int icon = 2131362462;
		public static final int icon_group = 2131362464;
		public static final int info = 2131362493;
		public static final int italic = 2131362499;
		public static final int line1 = 2131362543;
		public static final int line3 = 2131362544;
		public static final int normal = 2131362608;
		public static final int notification_background = 2131362609;
		public static final int notification_main_column = 2131362610;
		public static final int notification_main_column_container = 2131362611;
		public static final int right_icon = 2131362686;
		public static final int right_side = 2131362688;
		public static final int tag_transition_group = 2131362801;
		public static final int tag_unhandled_key_event_manager = 2131362802;
		public static final int tag_unhandled_key_listeners = 2131362803;
		public static final int text = 2131362806;
		public static final int text2 = 2131362807;
		public static final int time = 2131362884;
		public static final int title = 2131362886;

		/** * Empty constructor */
		private id() {}

	}

	public static final class integer {

		public static final int status_bar_notification_info_maxnum = 2131427353;

		/** * Empty constructor */
		private integer() {}

	}

	public static final class layout {

		public static final int notification_action = 2131558597;
		public static final int notification_action_tombstone = 2131558598;
		public static final int notification_template_custom_big = 2131558605;
		public static final int notification_template_icon_group = 2131558606;
		public static final int notification_template_part_chronometer = 2131558610;
		public static final int notification_template_part_time = 2131558611;

		/** * Empty constructor */
		private layout() {}

	}

	public static final class string {

		public static final int status_bar_notification_info_overflow = 2131886717;

		/** * Empty constructor */
		private string() {}

	}

	public static final class style {

		public static final int TextAppearance_Compat_Notification = 2131952003;
		public static final int TextAppearance_Compat_Notification_Info = 2131952004;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131952006;
		public static final int TextAppearance_Compat_Notification_Time = 2131952009;
		public static final int TextAppearance_Compat_Notification_Title = 2131952011;
		public static final int Widget_Compat_NotificationActionContainer = 2131952225;
		public static final int Widget_Compat_NotificationActionText = 2131952226;

		/** * Empty constructor */
		private style() {}

	}

	public static final class styleable {

		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_alpha = 2;

		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;

		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;

		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_type = 2;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;

		public static final int[] ColorStateListItem = {16843173, 16843551, 2130968625};
		public static final int[] FontFamily = {2130968879, 2130968880, 2130968881, 2130968882, 2130968883,
				2130968884};
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968876,
				2130968885, 2130968886, 2130968887, 2130969308};
		public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
				16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
		public static final int[] GradientColorItem = {16843173, 16844052};

		/** * Empty constructor */
		private styleable() {}

	}

}
