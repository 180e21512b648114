/*
 * Holds int IDs for the app's own view attributes, with type byte 0x01, and the 24 fields fill
 * entries 0x0000 to 0x0017, not in name order. The 0x7f package byte keeps names such as text,
 * textSize and paddingBottom apart from platform attributes of the same name, whose IDs carry
 * package byte 0x01.
 */
package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class R$attr {
    public static final int boader_color=0x7f01000e;
    public static final int centered=0x7f010016;
    public static final int drawablePadding=0x7f010002;
    public static final int fillColor=0x7f010010;
    public static final int indexPadding=0x7f010008;
    public static final int inner_boader_color=0x7f01000f;
    public static final int left_type=0x7f010009;
    public static final int middle_text=0x7f01000d;
    public static final int middle_text_id=0x7f01000c;
    public static final int needAD=0x7f010006;
    public static final int paddingBottom=0x7f010007;
    public static final int pageColor=0x7f010011;
    public static final int progress_color=0x7f010000;
    public static final int radius=0x7f010012;
    public static final int right_type1=0x7f01000a;
    public static final int right_type2=0x7f01000b;
    public static final int snap=0x7f010013;
    public static final int strokeColor=0x7f010014;
    public static final int strokeWidth=0x7f010015;
    public static final int text=0x7f010004;
    public static final int textSize=0x7f010001;
    public static final int toastBackgroundType=0x7f010005;
    public static final int toastTextSize=0x7f010003;
    /**
     * vpiCirclePageIndicatorStyle holds the highest entry, 0x0017, one past centered at 0x0016.
     */
    public static final int vpiCirclePageIndicatorStyle=0x7f010017;
}
