/*
 * Maps the app's integer resource names to IDs that share the 0x7f0b prefix, with entry indexes
 * 0x0000 through 0x0009.
 */
package com.sina.hongweibo;

public final class R$integer {
    public static final int activity_switch_anim_duration = 0x7f0b0005;
    public static final int check_push_interval = 0x7f0b0004;
    public static final int check_version_interval = 0x7f0b0002;
    public static final int emotion_colnum = 0x7f0b0001;
    public static final int market_default_circle_indicator_orientation = 0x7f0b0009;
    /**
     * preview_pic_size is also the name of a dimension at 0x7f0a0108; this integer ID is
     * different, so each must be read as its own type.
     */
    public static final int preview_pic_size = 0x7f0b0006;
    public static final int speed_test_interval = 0x7f0b0003;
    public static final int title_bar_pb_h = 0x7f0b0008;
    public static final int title_bar_pb_w = 0x7f0b0007;
    public static final int widget_content_max_lines = 0x7f0b0000;
}
