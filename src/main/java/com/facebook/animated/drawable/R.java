package com.facebook.animated.drawable;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int actualImageResource = 2130903083;

    public static int actualImageScaleType = 2130903084;

    public static int actualImageUri = 2130903085;

    public static int alpha = 2130903091;

    public static int backgroundImage = 2130903113;

    public static int fadeDuration = 2130903441;

    public static int failureImage = 2130903442;

    public static int failureImageScaleType = 2130903443;

    public static int font = 2130903481;

    public static int fontProviderAuthority = 2130903483;

    public static int fontProviderCerts = 2130903484;

    public static int fontProviderFetchStrategy = 2130903485;

    public static int fontProviderFetchTimeout = 2130903486;

    public static int fontProviderPackage = 2130903487;

    public static int fontProviderQuery = 2130903488;

    public static int fontStyle = 2130903490;

    public static int fontVariationSettings = 2130903491;

    public static int fontWeight = 2130903492;

    public static int overlayImage = 2130903801;

    public static int placeholderImage = 2130903827;

    public static int placeholderImageScaleType = 2130903828;

    public static int pressedStateOverlayImage = 2130903842;

    public static int progressBarAutoRotateInterval = 2130903845;

    public static int progressBarImage = 2130903846;

    public static int progressBarImageScaleType = 2130903847;

    public static int retryImage = 2130903863;

    public static int retryImageScaleType = 2130903864;

    public static int roundAsCircle = 2130903868;

    public static int roundBottomEnd = 2130903869;

    public static int roundBottomLeft = 2130903870;

    public static int roundBottomRight = 2130903871;

    public static int roundBottomStart = 2130903872;

    public static int roundTopEnd = 2130903874;

    public static int roundTopLeft = 2130903875;

    public static int roundTopRight = 2130903876;

    public static int roundTopStart = 2130903877;

    public static int roundWithOverlayColor = 2130903878;

    public static int roundedCornerRadius = 2130903879;

    public static int roundingBorderColor = 2130903880;

    public static int roundingBorderPadding = 2130903881;

    public static int roundingBorderWidth = 2130903882;

    public static int ttcIndex = 2130904150;

    public static int viewAspectRatio = 2130904156;

    private attr() {
    }
  }

  public static final class color {
    public static int notification_action_color_filter = 2131034727;

    public static int notification_icon_bg_color = 2131034728;

    public static int ripple_material_light = 2131034741;

    public static int secondary_text_default_material_light = 2131034743;

    private color() {
    }
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131099735;

    public static int compat_button_inset_vertical_material = 2131099736;

    public static int compat_button_padding_horizontal_material = 2131099737;

    public static int compat_button_padding_vertical_material = 2131099738;

    public static int compat_control_corner_material = 2131099739;

    public static int compat_notification_large_icon_max_height = 2131099740;

    public static int compat_notification_large_icon_max_width = 2131099741;

    public static int notification_action_icon_size = 2131100606;

    public static int notification_action_text_size = 2131100607;

    public static int notification_big_circle_margin = 2131100608;

    public static int notification_content_margin_start = 2131100609;

    public static int notification_large_icon_height = 2131100610;

    public static int notification_large_icon_width = 2131100611;

    public static int notification_main_column_padding_top = 2131100612;

    public static int notification_media_narrow_margin = 2131100613;

    public static int notification_right_icon_size = 2131100614;

    public static int notification_right_side_padding_top = 2131100615;

    public static int notification_small_icon_background_padding = 2131100616;

    public static int notification_small_icon_size_as_large = 2131100617;

    public static int notification_subtext_size = 2131100618;

    public static int notification_top_pad = 2131100619;

    public static int notification_top_pad_large_text = 2131100620;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int notification_action_background = 2131165425;

    public static int notification_bg = 2131165426;

    public static int notification_bg_low = 2131165427;

    public static int notification_bg_low_normal = 2131165428;

    public static int notification_bg_low_pressed = 2131165429;

    public static int notification_bg_normal = 2131165430;

    public static int notification_bg_normal_pressed = 2131165431;

    public static int notification_icon_background = 2131165432;

    public static int notification_template_icon_bg = 2131165433;

    public static int notification_template_icon_low_bg = 2131165434;

    public static int notification_tile_bg = 2131165435;

    public static int notify_panel_notification_icon_bg = 2131165436;

    private drawable() {
    }
  }

  public static final class id {
    public static int action_container = 2131230775;

    public static int action_divider = 2131230777;

    public static int action_image = 2131230778;

    public static int action_text = 2131230784;

    public static int actions = 2131230785;

    public static int async = 2131230807;

    public static int blocking = 2131230820;

    public static int center = 2131230839;

    public static int centerCrop = 2131230840;

    public static int centerInside = 2131230841;

    public static int chronometer = 2131230858;

    public static int fitBottomStart = 2131230974;

    public static int fitCenter = 2131230975;

    public static int fitEnd = 2131230976;

    public static int fitStart = 2131230977;

    public static int fitXY = 2131230979;

    public static int focusCrop = 2131230986;

    public static int forever = 2131230988;

    public static int icon = 2131231012;

    public static int icon_group = 2131231013;

    public static int info = 2131231024;

    public static int italic = 2131231027;

    public static int line1 = 2131231049;

    public static int line3 = 2131231050;

    public static int none = 2131231133;

    public static int normal = 2131231134;

    public static int notification_background = 2131231135;

    public static int notification_main_column = 2131231136;

    public static int notification_main_column_container = 2131231137;

    public static int right_icon = 2131231180;

    public static int right_side = 2131231181;

    public static int tag_transition_group = 2131231277;

    public static int tag_unhandled_key_event_manager = 2131231278;

    public static int tag_unhandled_key_listeners = 2131231279;

    public static int text = 2131231285;

    public static int text2 = 2131231286;

    public static int time = 2131231305;

    public static int title = 2131231306;

    private id() {
    }
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131296308;

    private integer() {
    }
  }

  public static final class layout {
    public static int notification_action = 2131427472;

    public static int notification_action_tombstone = 2131427473;

    public static int notification_template_custom_big = 2131427474;

    public static int notification_template_icon_group = 2131427475;

    public static int notification_template_part_chronometer = 2131427476;

    public static int notification_template_part_time = 2131427477;

    private layout() {
    }
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131689934;

    private string() {
    }
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131755462;

    public static int TextAppearance_Compat_Notification_Info = 2131755463;

    public static int TextAppearance_Compat_Notification_Line2 = 2131755464;

    public static int TextAppearance_Compat_Notification_Time = 2131755465;

    public static int TextAppearance_Compat_Notification_Title = 2131755466;

    public static int Widget_Compat_NotificationActionContainer = 2131755815;

    public static int Widget_Compat_NotificationActionText = 2131755816;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903091, 2130903591};

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = {2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488,
        2130903489};

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903481, 2130903490,
        2130903491, 2130903492, 2130904150};

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int FontFamily_fontProviderSystemFontFamily = 6;

    public static int GenericDraweeHierarchy_actualImageScaleType;

    public static int GenericDraweeHierarchy_backgroundImage = 1;

    public static int GenericDraweeHierarchy_fadeDuration = 2;

    public static int GenericDraweeHierarchy_failureImage = 3;

    public static int GenericDraweeHierarchy_failureImageScaleType = 4;

    public static int GenericDraweeHierarchy_overlayImage = 5;

    public static int GenericDraweeHierarchy_placeholderImage = 6;

    public static int GenericDraweeHierarchy_placeholderImageScaleType = 7;

    public static int GenericDraweeHierarchy_pressedStateOverlayImage = 8;

    public static int GenericDraweeHierarchy_progressBarAutoRotateInterval = 9;

    public static int GenericDraweeHierarchy_progressBarImage = 10;

    public static int GenericDraweeHierarchy_progressBarImageScaleType = 11;

    public static int GenericDraweeHierarchy_retryImage = 12;

    public static int GenericDraweeHierarchy_retryImageScaleType = 13;

    public static int GenericDraweeHierarchy_roundAsCircle = 14;

    public static int GenericDraweeHierarchy_roundBottomEnd = 15;

    public static int GenericDraweeHierarchy_roundBottomLeft = 16;

    public static int GenericDraweeHierarchy_roundBottomRight = 17;

    public static int GenericDraweeHierarchy_roundBottomStart = 18;

    public static int GenericDraweeHierarchy_roundTopEnd = 19;

    public static int GenericDraweeHierarchy_roundTopLeft = 20;

    public static int GenericDraweeHierarchy_roundTopRight = 21;

    public static int GenericDraweeHierarchy_roundTopStart = 22;

    public static int GenericDraweeHierarchy_roundWithOverlayColor = 23;

    public static int GenericDraweeHierarchy_roundedCornerRadius = 24;

    public static int GenericDraweeHierarchy_roundingBorderColor = 25;

    public static int GenericDraweeHierarchy_roundingBorderPadding = 26;

    public static int GenericDraweeHierarchy_roundingBorderWidth = 27;

    public static int GenericDraweeHierarchy_viewAspectRatio = 28;

    public static int[] GenericDraweeHierarchy = {2130903084, 2130903113, 2130903441, 2130903442, 2130903443,
        2130903801, 2130903827, 2130903828, 2130903842, 2130903845, 2130903846, 2130903847, 2130903863,
        2130903864, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903874, 2130903875,
        2130903876, 2130903877, 2130903878, 2130903879, 2130903880, 2130903881, 2130903882, 2130904156};

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int[] GradientColorItem = {16843173, 16844052};

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
        16843275, 16844048, 16844049, 16844050, 16844051};

    public static int SimpleDraweeView_actualImageResource;

    public static int SimpleDraweeView_actualImageScaleType = 1;

    public static int SimpleDraweeView_actualImageUri = 2;

    public static int SimpleDraweeView_backgroundImage = 3;

    public static int SimpleDraweeView_fadeDuration = 4;

    public static int SimpleDraweeView_failureImage = 5;

    public static int SimpleDraweeView_failureImageScaleType = 6;

    public static int SimpleDraweeView_overlayImage = 7;

    public static int SimpleDraweeView_placeholderImage = 8;

    public static int SimpleDraweeView_placeholderImageScaleType = 9;

    public static int SimpleDraweeView_pressedStateOverlayImage = 10;

    public static int SimpleDraweeView_progressBarAutoRotateInterval = 11;

    public static int SimpleDraweeView_progressBarImage = 12;

    public static int SimpleDraweeView_progressBarImageScaleType = 13;

    public static int SimpleDraweeView_retryImage = 14;

    public static int SimpleDraweeView_retryImageScaleType = 15;

    public static int SimpleDraweeView_roundAsCircle = 16;

    public static int SimpleDraweeView_roundBottomEnd = 17;

    public static int SimpleDraweeView_roundBottomLeft = 18;

    public static int SimpleDraweeView_roundBottomRight = 19;

    public static int SimpleDraweeView_roundBottomStart = 20;

    public static int SimpleDraweeView_roundTopEnd = 21;

    public static int SimpleDraweeView_roundTopLeft = 22;

    public static int SimpleDraweeView_roundTopRight = 23;

    public static int SimpleDraweeView_roundTopStart = 24;

    public static int SimpleDraweeView_roundWithOverlayColor = 25;

    public static int SimpleDraweeView_roundedCornerRadius = 26;

    public static int SimpleDraweeView_roundingBorderColor = 27;

    public static int SimpleDraweeView_roundingBorderPadding = 28;

    public static int SimpleDraweeView_roundingBorderWidth = 29;

    public static int SimpleDraweeView_viewAspectRatio = 30;

    public static int[] SimpleDraweeView = {2130903083, 2130903084, 2130903085, 2130903113, 2130903441, 2130903442,
        2130903443, 2130903801, 2130903827, 2130903828, 2130903842, 2130903845, 2130903846, 2130903847,
        2130903863, 2130903864, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903874,
        2130903875, 2130903876, 2130903877, 2130903878, 2130903879, 2130903880, 2130903881, 2130903882,
        2130904156};

    private styleable() {
    }
  }
}
