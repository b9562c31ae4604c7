package lu.aldeza.beacon;

public final class R {
    public static final class attr {
        public static final int alpha=2130837543;
        public static final int font=2130837627;
        public static final int fontProviderAuthority=2130837629;
        public static final int fontProviderCerts=2130837630;
        public static final int fontProviderFetchStrategy=2130837631;
        public static final int fontProviderFetchTimeout=2130837632;
        public static final int fontProviderPackage=2130837633;
        public static final int fontProviderQuery=2130837634;
        public static final int fontStyle=2130837635;
        public static final int fontWeight=2130837636;
    }
    public static final class color {
        public static final int holo_blue_bright=2130968637;
        public static final int holo_blue_dark=2130968638;
        public static final int holo_blue_light=2130968639;
        public static final int holo_gray_bright=2130968640;
        public static final int holo_gray_light=2130968641;
        public static final int holo_green_dark=2130968642;
        public static final int holo_green_light=2130968643;
        public static final int holo_orange_dark=2130968644;
        public static final int holo_orange_light=2130968645;
        public static final int holo_purple=2130968646;
        public static final int holo_red_dark=2130968647;
        public static final int holo_red_light=2130968648;
        public static final int notification_action_color_filter=2130968663;
        public static final int notification_icon_bg_color=2130968664;
        public static final int notification_material_background_media_default_color=2130968665;
        public static final int primary_text_default_material_dark=2130968674;
        public static final int ripple_material_light=2130968679;
        public static final int secondary_text_default_material_dark=2130968681;
        public static final int secondary_text_default_material_light=2130968682;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=2131034190;
        public static final int compat_button_inset_vertical_material=2131034191;
        public static final int compat_button_padding_horizontal_material=2131034192;
        public static final int compat_button_padding_vertical_material=2131034193;
        public static final int compat_control_corner_material=2131034194;
        public static final int notification_action_icon_size=2131034204;
        public static final int notification_action_text_size=2131034205;
        public static final int notification_big_circle_margin=2131034206;
        public static final int notification_content_margin_start=2131034207;
        public static final int notification_large_icon_height=2131034208;
        public static final int notification_large_icon_width=2131034209;
        public static final int notification_main_column_padding_top=2131034210;
        public static final int notification_media_narrow_margin=2131034211;
        public static final int notification_right_icon_size=2131034212;
        public static final int notification_right_side_padding_top=2131034213;
        public static final int notification_small_icon_background_padding=2131034214;
        public static final int notification_small_icon_size_as_large=2131034215;
        public static final int notification_subtext_size=2131034216;
        public static final int notification_top_pad=2131034217;
        public static final int notification_top_pad_large_text=2131034218;
    }
    public static final class drawable {
        public static final int notif=2131099757;
        public static final int notification_action_background=2131099758;
        public static final int notification_bg=2131099759;
        public static final int notification_bg_low=2131099760;
        public static final int notification_bg_low_normal=2131099761;
        public static final int notification_bg_low_pressed=2131099762;
        public static final int notification_bg_normal=2131099763;
        public static final int notification_bg_normal_pressed=2131099764;
        public static final int notification_icon_background=2131099765;
        public static final int notification_template_icon_bg=2131099766;
        public static final int notification_template_icon_low_bg=2131099767;
        public static final int notification_tile_bg=2131099768;
        public static final int notify_panel_notification_icon_bg=2131099769;
    }
    public static final class id {
        public static final int action0=2131165190;
        public static final int action_container=2131165198;
        public static final int action_divider=2131165200;
        public static final int action_image=2131165202;
        public static final int action_text=2131165208;
        public static final int actions=2131165209;
        public static final int async=2131165216;
        public static final int blocking=2131165219;
        public static final int bottom=2131165220;
        public static final int cancel_action=2131165222;
        public static final int chronometer=2131165225;
        public static final int end=2131165240;
        public static final int end_padder=2131165241;
        public static final int forever=2131165244;
        public static final int icon=2131165249;
        public static final int icon_group=2131165251;
        public static final int info=2131165255;
        public static final int italic=2131165256;
        public static final int line1=2131165258;
        public static final int line3=2131165259;
        public static final int media_actions=2131165262;
        public static final int none=2131165267;
        public static final int normal=2131165268;
        public static final int notification_background=2131165269;
        public static final int notification_main_column=2131165270;
        public static final int notification_main_column_container=2131165271;
        public static final int right_icon=2131165276;
        public static final int right_side=2131165277;
        public static final int status_bar_latest_event_content=2131165304;
        public static final int text=2131165308;
        public static final int text2=2131165309;
        public static final int time=2131165312;
        public static final int title=2131165313;
        public static final int top=2131165317;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=2131230722;
        public static final int status_bar_notification_info_maxnum=2131230725;
    }
    public static final class layout {
        public static final int notification_action=2131296290;
        public static final int notification_action_tombstone=2131296291;
        public static final int notification_media_action=2131296292;
        public static final int notification_media_cancel_action=2131296293;
        public static final int notification_template_big_media=2131296294;
        public static final int notification_template_big_media_custom=2131296295;
        public static final int notification_template_big_media_narrow=2131296296;
        public static final int notification_template_big_media_narrow_custom=2131296297;
        public static final int notification_template_custom_big=2131296298;
        public static final int notification_template_icon_group=2131296299;
        public static final int notification_template_lines_media=2131296300;
        public static final int notification_template_media=2131296301;
        public static final int notification_template_media_custom=2131296302;
        public static final int notification_template_part_chronometer=2131296303;
        public static final int notification_template_part_time=2131296304;
    }
    public static final class string {
        public static final int projectNumber=2131427396;
        public static final int status_bar_notification_info_overflow=2131427399;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=2131493115;
        public static final int TextAppearance_Compat_Notification_Info=2131493116;
        public static final int TextAppearance_Compat_Notification_Info_Media=2131493117;
        public static final int TextAppearance_Compat_Notification_Line2=2131493118;
        public static final int TextAppearance_Compat_Notification_Line2_Media=2131493119;
        public static final int TextAppearance_Compat_Notification_Media=2131493120;
        public static final int TextAppearance_Compat_Notification_Time=2131493121;
        public static final int TextAppearance_Compat_Notification_Time_Media=2131493122;
        public static final int TextAppearance_Compat_Notification_Title=2131493123;
        public static final int TextAppearance_Compat_Notification_Title_Media=2131493124;
        public static final int Widget_Compat_NotificationActionContainer=2131493228;
        public static final int Widget_Compat_NotificationActionText=2131493229;
    }
    public static final class styleable {
        public static final int[] ColorStateListItem={
            16843173, 16843551, 2130837543
        };
        public static final int ColorStateListItem_alpha=2;
        public static final int ColorStateListItem_android_alpha=1;
        public static final int ColorStateListItem_android_color=0;
        public static final int[] FontFamily={
            2130837629, 2130837630, 2130837631, 2130837632, 
            2130837633, 2130837634
        };
        public static final int[] FontFamilyFont={
            2130837627, 2130837635, 2130837636
        };
        public static final int FontFamilyFont_font=0;
        public static final int FontFamilyFont_fontStyle=1;
        public static final int FontFamilyFont_fontWeight=2;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
    }
}
