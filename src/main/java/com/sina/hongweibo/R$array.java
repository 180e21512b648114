/*
 * Holds int IDs for the app's array resources, each packing package byte 0x7f, type byte 0x08 and
 * an entry index. The 25 fields use every entry from 0x0000 to 0x0018 once, but unlike the
 * animation IDs, those indexes do not follow the alphabetical order of the names.
 */
package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class R$array {
    public static final int account_menu=0x7f08000c;
    public static final int blankTime=0x7f080017;
    public static final int blankTimeValues=0x7f080018;
    public static final int category_reming_arrsy=0x7f080010;
    public static final int category_reming_arrsy_no_weibo=0x7f080011;
    public static final int comment_menu=0x7f08000b;
    public static final int email_addrs_list=0x7f080013;
    public static final int entries_download_image_size=0x7f080008;
    public static final int entries_image_size=0x7f080004;
    /**
     * entries_interval (entry 2) and values_interval (entry 3) are two separate resources, as are
     * the other entries_/values_ pairs; nothing in this class links a label array to its value
     * array.
     */
    public static final int entries_interval=0x7f080002;
    public static final int entries_language=0x7f080005;
    public static final int item_menu=0x7f080000;
    public static final int read_mode_array=0x7f080012;
    public static final int reason_dialog_list=0x7f08000f;
    public static final int search_item_list=0x7f080014;
    public static final int share_dialog_list=0x7f08000d;
    public static final int src_dialog_list=0x7f08000e;
    public static final int user_menu=0x7f08000a;
    public static final int values_download_image_size=0x7f080009;
    public static final int values_interval=0x7f080003;
    public static final int values_language=0x7f080006;
    public static final int values_picture_size=0x7f080001;
    public static final int values_upload_image_size=0x7f080007;
    public static final int welvovo_videoSort=0x7f080015;
    public static final int welvovo_videoSortInt=0x7f080016;
}
