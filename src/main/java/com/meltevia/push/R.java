package com.meltevia.push;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f010159;
        public static final int circleCrop = 0x7f01012a;
        public static final int colorScheme = 0x7f01015a;
        public static final int imageAspectRatio = 0x7f010129;
        public static final int imageAspectRatioAdjust = 0x7f010128;
        public static final int scopeUris = 0x7f01015b;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0700aa;
        public static final int common_google_signin_btn_text_dark_default = 0x7f07002f;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f070030;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070031;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f070032;
        public static final int common_google_signin_btn_text_light = 0x7f0700ab;
        public static final int common_google_signin_btn_text_light_default = 0x7f070033;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f070034;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070035;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f070036;
        public static final int common_google_signin_btn_tint = 0x7f0700ac;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0200a0;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200a1;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200a2;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200a3;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0200a4;
        public static final int common_google_signin_btn_icon_disabled = 0x7f0200a5;
        public static final int common_google_signin_btn_icon_light = 0x7f0200a6;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200a7;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200a8;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0200a9;
        public static final int common_google_signin_btn_text_dark = 0x7f0200aa;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ab;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200ac;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0200ad;
        public static final int common_google_signin_btn_text_disabled = 0x7f0200ae;
        public static final int common_google_signin_btn_text_light = 0x7f0200af;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200b0;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200b1;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f0200b2;
        public static final int googleg_disabled_color_18 = 0x7f0200b9;
        public static final int googleg_standard_color_18 = 0x7f0200ba;
        public static final int ic_launcher = 0x7f0200e7;
    }
    public static final class id {
        public static final int adjust_height = 0x7f09018f;
        public static final int adjust_width = 0x7f090190;
        public static final int auto = 0x7f090176;
        public static final int dark = 0x7f09019f;
        public static final int icon_only = 0x7f09019c;
        public static final int light = 0x7f0901a0;
        public static final int none = 0x7f090164;
        public static final int standard = 0x7f09019d;
        public static final int wide = 0x7f09019e;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0d0007;
    }
    public static final class string {
        public static final int app_name = 0x7f0600d8;
        public static final int common_google_play_services_enable_button = 0x7f06003d;
        public static final int common_google_play_services_enable_text = 0x7f06003e;
        public static final int common_google_play_services_enable_title = 0x7f06003f;
        public static final int common_google_play_services_install_button = 0x7f060040;
        public static final int common_google_play_services_install_text = 0x7f060041;
        public static final int common_google_play_services_install_title = 0x7f060042;
        public static final int common_google_play_services_notification_ticker = 0x7f060043;
        public static final int common_google_play_services_unknown_issue = 0x7f060044;
        public static final int common_google_play_services_unsupported_text = 0x7f060045;
        public static final int common_google_play_services_update_button = 0x7f060046;
        public static final int common_google_play_services_update_text = 0x7f060047;
        public static final int common_google_play_services_update_title = 0x7f060048;
        public static final int common_google_play_services_updating_text = 0x7f060049;
        public static final int common_google_play_services_wear_update_text = 0x7f06004a;
        public static final int common_open_on_phone = 0x7f06004b;
        public static final int common_signin_button_text = 0x7f06004c;
        public static final int common_signin_button_text_long = 0x7f06004d;
        public static final int fcm_fallback_notification_channel_label = 0x7f06004e;
    }
    public static final class styleable {
        public static final int[] LoadingImageView={
                0x7f010128, 0x7f010129, 0x7f01012a
        };
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton={
                0x7f010159, 0x7f01015a, 0x7f01015b
        };
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
}
