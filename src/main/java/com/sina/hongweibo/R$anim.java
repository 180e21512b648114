/*
 * Holds int IDs for the app's animation resources, one public static final field per animation,
 * for code that loads or starts an animation by ID. Each value packs package byte 0x7f, type byte
 * 0x04 and an entry index, and the 40 fields take entries 0x0000 to 0x0027 in name order.
 */
package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class R$anim {
    /**
     * Entry indexes rise by one per field in declaration order: ad_in is entry 0, and enter_left
     * at 0x7f040007 is entry 7, the eighth field. Each field is a constant set from a literal, so
     * Java copies its value into the classes that read it, and those classes keep the old number
     * until they are recompiled.
     */
    public static final int ad_in=0x7f040000;
    public static final int ad_out=0x7f040001;
    public static final int contacts_find_shake=0x7f040002;
    public static final int contacts_find_shaking=0x7f040003;
    public static final int detail_ad_left_to_right=0x7f040004;
    public static final int detail_ad_right_to_left=0x7f040005;
    public static final int dismiss_ani=0x7f040006;
    public static final int enter_left=0x7f040007;
    public static final int enter_right=0x7f040008;
    public static final int exit_left=0x7f040009;
    public static final int exit_right=0x7f04000a;
    public static final int fading_in=0x7f04000b;
    public static final int fading_out=0x7f04000c;
    public static final int filter_toolbar_in=0x7f04000d;
    public static final int filter_toolbar_out=0x7f04000e;
    public static final int market_download_shake=0x7f04000f;
    public static final int market_zoom_enter=0x7f040010;
    public static final int market_zoom_exit=0x7f040011;
    public static final int rotate_down=0x7f040012;
    public static final int rotate_up=0x7f040013;
    public static final int slide_bottom_to_top=0x7f040014;
    public static final int slide_in=0x7f040015;
    public static final int slide_out=0x7f040016;
    public static final int square_ad_in=0x7f040017;
    public static final int square_ad_out=0x7f040018;
    public static final int suggestion_up=0x7f040019;
    public static final int weibobrowser_toolbar_in=0x7f04001a;
    public static final int weibobrowser_toolbar_out=0x7f04001b;
    /**
     * welvovo_ names sort after weibobrowser_, so this group of twelve takes the last entries,
     * 0x001c to 0x0027.
     */
    public static final int welvovo_clockwise_rotate_in=0x7f04001c;
    public static final int welvovo_clockwise_rotate_out=0x7f04001d;
    public static final int welvovo_dialoghide=0x7f04001e;
    public static final int welvovo_dialogshow=0x7f04001f;
    public static final int welvovo_popup_enter=0x7f040020;
    public static final int welvovo_popup_exit=0x7f040021;
    public static final int welvovo_slide_in_left=0x7f040022;
    public static final int welvovo_slide_in_right=0x7f040023;
    public static final int welvovo_slide_in_up=0x7f040024;
    public static final int welvovo_slide_out_down=0x7f040025;
    public static final int welvovo_slide_out_left=0x7f040026;
    public static final int welvovo_slide_out_right=0x7f040027;
}
