/*
 * Holds the integer IDs of the app's Android dimension resources, one public static final int per
 * resource name, so other classes can pass an ID to a resource lookup instead of a hard-coded
 * size. Every value here starts with 0x7f0a: the top byte is the application package and the next
 * byte is the dimension type, which leaves the low sixteen bits as the entry index. The fields are
 * compile-time constants, so Java inlines their numbers into each class that reads them, and a
 * changed value here reaches only the classes compiled against it.
 */
package com.sina.hongweibo;

/**
 * Only static constants are declared, and no instance state, so nothing in the class needs an
 * object; every use goes through the fields by name.
 */
public final class R$dimen {
    /**
     * The twenty about_test_ constants take entry indexes 0x00ee through 0x0101, but they are
     * declared in name order, not number order. about_test_bottom at 0x00ff comes just before
     * about_test_bottom_margin at 0x00ef, so no ID can be worked out from where a field stands
     * among its neighbours.
     */
    public static final int about_test_bottom = 0x7f0a00ff;
    public static final int about_test_bottom_margin = 0x7f0a00ef;
    public static final int about_test_bottom_textsize = 0x7f0a00fe;
    public static final int about_test_button_margin = 0x7f0a00fa;
    public static final int about_test_button_textsize = 0x7f0a00fd;
    public static final int about_test_customer_textsize = 0x7f0a00f2;
    public static final int about_test_customer_top = 0x7f0a00f1;
    public static final int about_test_image_margin = 0x7f0a00fb;
    public static final int about_test_text_margin = 0x7f0a00fc;
    public static final int about_test_top_android = 0x7f0a00f4;
    public static final int about_test_top_button1 = 0x7f0a00f8;
    public static final int about_test_top_button2 = 0x7f0a00f9;
    public static final int about_test_top_line = 0x7f0a00f6;
    public static final int about_test_top_logo = 0x7f0a00f3;
    public static final int about_test_top_margin = 0x7f0a00f0;
    public static final int about_test_top_margin_bottom = 0x7f0a0100;
    public static final int about_test_top_margin_top = 0x7f0a00ee;
    public static final int about_test_top_margin_top_land = 0x7f0a0101;
    public static final int about_test_top_text = 0x7f0a00f5;
    public static final int about_test_top_textsize1 = 0x7f0a00f7;
    /**
     * The value is an ID, not a width. 0x7f0a00a3 has entry index 0xa3, which is 163, and says
     * nothing about how many pixels the stroke is; the size itself is kept in the resource table
     * that the ID points to.
     */
    public static final int audio_stroke_width = 0x7f0a00a3;
    /**
     * baselayout_title_height at entry 0x010a and title_height at entry 0x0013 further down are
     * separate resources with separate IDs, so a change to one size leaves the other as it is.
     */
    public static final int baselayout_title_height = 0x7f0a010a;
    /**
     * The bottom_tab_ sizes sit in the low entries 0x0001 through 0x0009, mixed in with the
     * message_group_tab_ font sizes at 0x0003 and 0x0004 and with draw_toast_circle_radius_val at
     * 0x0005, so entry order mixes unrelated prefixes.
     */
    public static final int bottom_tab_font_size = 0x7f0a0001;
    public static final int bottom_tab_newtip_padding_right = 0x7f0a0009;
    public static final int bottom_tab_padding_drawable = 0x7f0a0007;
    public static final int bottom_tab_padding_offset = 0x7f0a0008;
    public static final int bottom_tab_padding_up = 0x7f0a0006;
    public static final int bottom_tab_toast_font_size = 0x7f0a0002;
    public static final int btn_weibobrowser_btnspadding = 0x7f0a0040;
    public static final int btn_weibobrowser_marginbottom = 0x7f0a0041;
    public static final int button_card_height = 0x7f0a00dd;
    public static final int button_card_margin = 0x7f0a00db;
    public static final int button_card_triangle_margin_right = 0x7f0a00de;
    /**
     * This field holds the lowest entry, index zero, but its full value 0x7f0a0000 is 2131361792
     * in decimal. An ID and a pixel size are both plain ints, so passing this field where a height
     * is expected still compiles and gives that huge number instead of a height.
     */
    public static final int button_height = 0x7f0a0000;
    public static final int card_coupon_icon_left_margin = 0x7f0a00af;
    public static final int card_coupon_text_left_margin = 0x7f0a00b0;
    public static final int card_empty_view_high_height = 0x7f0a00e5;
    public static final int card_empty_view_low_height = 0x7f0a00e7;
    public static final int card_empty_view_middle_height = 0x7f0a00e6;
    /**
     * The card_ sizes do not form one run. card_pic_list_margin and card_pic_list_item_margin sit
     * at 0x011f and 0x0120, while the other card_pic_list_ entries lie between 0x00aa and 0x00ae.
     */
    public static final int card_padding_left_with_shadow = 0x7f0a00a7;
    public static final int card_pic_list_bound_width = 0x7f0a00ac;
    public static final int card_pic_list_item_distance = 0x7f0a00ae;
    public static final int card_pic_list_item_margin = 0x7f0a0120;
    public static final int card_pic_list_margin = 0x7f0a011f;
    public static final int card_pic_list_mid_width = 0x7f0a00ad;
    public static final int card_pic_list_pic_height = 0x7f0a00ab;
    public static final int card_pic_list_pic_width = 0x7f0a00aa;
    public static final int card_plaintext_card_height = 0x7f0a00e1;
    public static final int card_title_padding_bottom = 0x7f0a00a8;
    public static final int card_title_padding_left = 0x7f0a00a6;
    public static final int card_title_padding_top = 0x7f0a00a5;
    public static final int card_title_text_size = 0x7f0a00a9;
    public static final int card_user_portrait_padding_left = 0x7f0a00b1;
    public static final int chat_searchbar_paddingleft = 0x7f0a0121;
    public static final int chat_searchbar_paddingright = 0x7f0a0122;
    public static final int chat_view_height = 0x7f0a0104;
    /**
     * comment_nick_name_padding_right_normal (0x00a2), nick_name_padding_right_normal (0x00a1) and
     * nick_name_padding_right (0x00a0) have consecutive IDs but are three independent resources;
     * stepping from one to the next by adding one only matches this table's current numbering.
     */
    public static final int comment_nick_name_padding_right_normal = 0x7f0a00a2;
    /**
     * The prefix here is contact_, not the contacts_ used by the fields around it, so a search for
     * the contacts_ prefix will not find this field; it has to be referenced exactly as spelled.
     */
    public static final int contact_serach_bar_padding = 0x7f0a0072;
    /**
     * Most contacts_ constants fall between entries 0x0047 and 0x005c. contacts_small_portrait at
     * 0x0074 and contacts_nodata_height at 0x011c lie outside that run.
     */
    public static final int contacts_addgroup_padding = 0x7f0a0058;
    public static final int contacts_addgroup_text_padding = 0x7f0a0059;
    public static final int contacts_follow_divider_height = 0x7f0a0049;
    public static final int contacts_follow_item_height = 0x7f0a0047;
    public static final int contacts_followitem_btn_margintop = 0x7f0a0054;
    public static final int contacts_followitem_btn_textsize = 0x7f0a0055;
    public static final int contacts_followitem_btn_width = 0x7f0a0057;
    public static final int contacts_followitem_btns_marginright = 0x7f0a0052;
    public static final int contacts_followitem_mebtns_marginleft = 0x7f0a0053;
    public static final int contacts_followitem_thumbnail_marginright = 0x7f0a0056;
    public static final int contacts_groupitem_text_num_marginleft = 0x7f0a0051;
    public static final int contacts_groupitem_text_padding = 0x7f0a0050;
    public static final int contacts_name_marginright = 0x7f0a004b;
    public static final int contacts_nick_size = 0x7f0a004a;
    public static final int contacts_nodata_height = 0x7f0a011c;
    public static final int contacts_pagelike_padding = 0x7f0a005c;
    public static final int contacts_portrait_marginleft = 0x7f0a004d;
    public static final int contacts_portrait_marginright = 0x7f0a004f;
    public static final int contacts_portrait_margintop = 0x7f0a004e;
    public static final int contacts_reload_padding = 0x7f0a005b;
    public static final int contacts_reload_wight = 0x7f0a005a;
    public static final int contacts_remark_size = 0x7f0a004c;
    public static final int contacts_small_portrait = 0x7f0a0074;
    public static final int contacts_text_item_height = 0x7f0a0048;
    public static final int cover_height = 0x7f0a00ea;
    public static final int cover_width = 0x7f0a00e9;
    public static final int crown_margin_top_in_feedlist = 0x7f0a011e;
    /**
     * The three detail_ad_ IDs are consecutive, 0x0075 for the top margin, 0x0076 for the width
     * and 0x0077 for the height, but each must still be looked up on its own.
     */
    public static final int detail_ad_height = 0x7f0a0077;
    public static final int detail_ad_margin_top = 0x7f0a0075;
    public static final int detail_ad_width = 0x7f0a0076;
    /**
     * The detail_statusbar_ and detail_expressattibar_ paddings and margins fill one block from
     * 0x0111 to 0x011b. The detail_weibo_ heights at 0x002a and 0x002b belong to a much earlier
     * block.
     */
    public static final int detail_expressattibar_padding_bottom = 0x7f0a0118;
    public static final int detail_expressattibar_padding_left = 0x7f0a011a;
    public static final int detail_expressattibar_padding_right = 0x7f0a011b;
    public static final int detail_expressattibar_padding_top = 0x7f0a0119;
    public static final int detail_statusbar_imageview_padding_left = 0x7f0a0117;
    public static final int detail_statusbar_margin_bottom = 0x7f0a0112;
    public static final int detail_statusbar_margin_top = 0x7f0a0111;
    public static final int detail_statusbar_padding_left = 0x7f0a0113;
    public static final int detail_statusbar_padding_right = 0x7f0a0114;
    public static final int detail_statusbar_textview_padding_left = 0x7f0a0115;
    public static final int detail_statusbar_textview_padding_right = 0x7f0a0116;
    public static final int detail_weibo_attitude_bar_height = 0x7f0a002b;
    public static final int detail_weibo_mid_tab_height = 0x7f0a002a;
    public static final int dialog_info_bottom_padding = 0x7f0a008e;
    public static final int dialog_updateversion_height = 0x7f0a002f;
    public static final int dialog_updateversion_width = 0x7f0a002e;
    public static final int draw_toast_circle_radius_val = 0x7f0a0005;
    public static final int edit_address_item_padding = 0x7f0a0089;
    public static final int editgroup_item_height = 0x7f0a005d;
    public static final int editgroup_item_padding = 0x7f0a005e;
    public static final int editgroup_item_paddingleft = 0x7f0a005f;
    /**
     * The sizes with emotion in their names are spread out: emotion_item_view_height is entry
     * 0x0015, the popup sizes are 0x0105 and 0x0106, emotion_view_height is 0x0103, and the
     * timeline and send_mblog emotion heights are 0x00e3 and 0x00e4.
     */
    public static final int emotion_item_view_height = 0x7f0a0015;
    public static final int emotion_popup_height = 0x7f0a0105;
    public static final int emotion_popup_width = 0x7f0a0106;
    public static final int emotion_view_height = 0x7f0a0103;
    public static final int getfriend_selection_height = 0x7f0a0060;
    public static final int getfriend_selection_marginbottom = 0x7f0a0062;
    public static final int getfriend_selection_margintop = 0x7f0a0061;
    public static final int getfriend_text_large = 0x7f0a0063;
    public static final int getfriend_text_small = 0x7f0a0064;
    public static final int gif_margin = 0x7f0a0109;
    public static final int group_buttonitem_height = 0x7f0a0017;
    public static final int group_card_btn_margin_bottom = 0x7f0a00e0;
    public static final int group_card_triangle_margin_right = 0x7f0a00df;
    public static final int group_item_height = 0x7f0a0018;
    public static final int group_item_text_height = 0x7f0a0019;
    public static final int group_item_text_padding = 0x7f0a001a;
    public static final int guide_ad_title_textsize = 0x7f0a011d;
    /**
     * The max in these two names belongs to the resource name only. This class maps
     * image_dialog_max_height to 0x7f0a003a and image_dialog_max_width to 0x7f0a0039 and enforces
     * no limit itself.
     */
    public static final int image_dialog_max_height = 0x7f0a003a;
    public static final int image_dialog_max_width = 0x7f0a0039;
    public static final int input_card_margin_left = 0x7f0a00dc;
    public static final int listviewheight = 0x7f0a0102;
    public static final int loadmore_item_height = 0x7f0a003d;
    /**
     * The name keeps its mixed case, and Java field names are case-sensitive, so references must
     * match mBtnEditOrAttend_padding_left exactly.
     */
    public static final int mBtnEditOrAttend_padding_left = 0x7f0a0107;
    public static final int map_height = 0x7f0a003c;
    public static final int map_width = 0x7f0a003b;
    public static final int marginMedium = 0x7f0a0037;
    /**
     * The sixty-one market_ constants fill entry indexes 0x0128 through 0x0164 without a gap, so
     * this whole group forms one contiguous block of IDs.
     */
    public static final int market_app_list_button_width = 0x7f0a0162;
    public static final int market_defauleNewsListItemHeight = 0x7f0a0150;
    public static final int market_default_circle_indicator_radius = 0x7f0a0163;
    public static final int market_default_circle_indicator_stroke_width = 0x7f0a0164;
    public static final int market_download_btn_font = 0x7f0a0160;
    public static final int market_download_btn_height = 0x7f0a015f;
    public static final int market_download_btn_width = 0x7f0a015e;
    public static final int market_download_indicator_width = 0x7f0a0161;
    public static final int market_download_item_height = 0x7f0a015d;
    /**
     * The number in a market_font_ name does not order the IDs. market_font_10 is entry 0x013b,
     * market_font_12 is 0x0137 and market_font_20 is 0x0134, so the real text sizes must be read
     * from the resources and not inferred from these fields.
     */
    public static final int market_font_10 = 0x7f0a013b;
    public static final int market_font_12 = 0x7f0a0137;
    public static final int market_font_14 = 0x7f0a0136;
    public static final int market_font_16 = 0x7f0a013a;
    public static final int market_font_17 = 0x7f0a0139;
    public static final int market_font_18 = 0x7f0a0138;
    public static final int market_font_19 = 0x7f0a0135;
    public static final int market_font_20 = 0x7f0a0134;
    public static final int market_font_big = 0x7f0a0155;
    public static final int market_font_bigger = 0x7f0a0154;
    public static final int market_font_biggest = 0x7f0a0153;
    public static final int market_font_middium = 0x7f0a0156;
    public static final int market_font_small = 0x7f0a0157;
    public static final int market_font_smaller = 0x7f0a0158;
    public static final int market_font_smallest = 0x7f0a0159;
    public static final int market_font_title = 0x7f0a0130;
    /**
     * As with the fonts, market_height_25 (0x0148) and market_height_86 (0x0149) are adjacent IDs
     * for sizes whose names differ greatly, and the same holds for the market_width_ fields at
     * 0x0144 through 0x0147.
     */
    public static final int market_height_25 = 0x7f0a0148;
    public static final int market_height_76 = 0x7f0a0142;
    public static final int market_height_80 = 0x7f0a0143;
    public static final int market_height_86 = 0x7f0a0149;
    public static final int market_item_padding = 0x7f0a0151;
    public static final int market_margin_smallest = 0x7f0a014f;
    public static final int market_padding_10 = 0x7f0a013f;
    public static final int market_padding_18 = 0x7f0a013c;
    public static final int market_padding_5 = 0x7f0a013d;
    public static final int market_padding_6 = 0x7f0a013e;
    public static final int market_padding_large = 0x7f0a012a;
    public static final int market_padding_left_10 = 0x7f0a0141;
    public static final int market_padding_left_16 = 0x7f0a0140;
    public static final int market_padding_medium = 0x7f0a0129;
    public static final int market_padding_medium_8dp = 0x7f0a0133;
    public static final int market_padding_small = 0x7f0a0128;
    public static final int market_padding_small_8dp = 0x7f0a0131;
    public static final int market_padding_smallest_4dp = 0x7f0a0132;
    public static final int market_popup_bar_height = 0x7f0a015b;
    public static final int market_popup_bar_width = 0x7f0a015c;
    public static final int market_progress_width = 0x7f0a015a;
    public static final int market_search_bar_height = 0x7f0a014c;
    public static final int market_search_button_size = 0x7f0a014e;
    public static final int market_search_input_height = 0x7f0a014d;
    public static final int market_space_8 = 0x7f0a014a;
    public static final int market_text_line_space_8 = 0x7f0a014b;
    public static final int market_textsize_more = 0x7f0a0152;
    public static final int market_title_height = 0x7f0a012b;
    public static final int market_title_margin_left = 0x7f0a012c;
    public static final int market_title_margin_right = 0x7f0a012d;
    public static final int market_title_mid_width = 0x7f0a012e;
    public static final int market_title_right1_to_right2 = 0x7f0a012f;
    public static final int market_width_80 = 0x7f0a0144;
    public static final int market_width_84 = 0x7f0a0147;
    public static final int market_width_86 = 0x7f0a0146;
    public static final int market_width_88 = 0x7f0a0145;
    public static final int message_group_margin = 0x7f0a00e8;
    public static final int message_group_tab_font_size = 0x7f0a0004;
    public static final int message_group_tab_toast_font_size = 0x7f0a0003;
    public static final int message_nick_max_width = 0x7f0a009a;
    public static final int msg_btn_paddingbig = 0x7f0a0046;
    public static final int msg_btn_paddingsmall = 0x7f0a0045;
    /**
     * The thirteen msgcntr_pop_ constants fill entries 0x0065 through 0x0071 without a gap, though
     * they are declared in name order, not number order.
     */
    public static final int msgcntr_pop_item_fontsize = 0x7f0a0070;
    public static final int msgcntr_pop_item_height = 0x7f0a006a;
    public static final int msgcntr_pop_item_margin = 0x7f0a0068;
    public static final int msgcntr_pop_item_paddingleft = 0x7f0a0067;
    public static final int msgcntr_pop_marginleft = 0x7f0a006c;
    public static final int msgcntr_pop_paddingtop = 0x7f0a006b;
    public static final int msgcntr_pop_second_title_fonsize = 0x7f0a006f;
    public static final int msgcntr_pop_second_title_height = 0x7f0a0066;
    public static final int msgcntr_pop_second_title_paddingleft = 0x7f0a0065;
    public static final int msgcntr_pop_second_title_unreadnum_fontsize = 0x7f0a0071;
    public static final int msgcntr_pop_title_fontsize = 0x7f0a006e;
    public static final int msgcntr_pop_unread_num_marginright = 0x7f0a0069;
    public static final int msgcntr_pop_width = 0x7f0a006d;
    public static final int mst_toast_radius_offset = 0x7f0a000a;
    /**
     * The navigater_ constants form two separate runs: 0x010b through 0x010f for the page and
     * button spacing, and 0x0123 through 0x0126 for the content, detail and arrow paddings.
     */
    public static final int navigater_arrow_padding_bottom = 0x7f0a0126;
    public static final int navigater_content_img_padding_bootom = 0x7f0a0123;
    public static final int navigater_detail_btn_padding_bootom = 0x7f0a0125;
    public static final int navigater_detail_img_padding_bootom = 0x7f0a0124;
    public static final int navigater_pageindex_padding = 0x7f0a010f;
    public static final int navigater_pageindex_padding_bootom = 0x7f0a010e;
    public static final int navigater_pageview_padding_bootom = 0x7f0a010d;
    public static final int navigater_selectbtn_margin_bootom = 0x7f0a010c;
    public static final int navigater_startbtn_margin_bootom = 0x7f0a010b;
    public static final int new_blog_size = 0x7f0a0014;
    public static final int nick_name_padding_right = 0x7f0a00a0;
    public static final int nick_name_padding_right_normal = 0x7f0a00a1;
    public static final int notice_padding_right = 0x7f0a0098;
    public static final int notice_small_height = 0x7f0a0099;
    public static final int page_description_nick_shadow_y = 0x7f0a0081;
    public static final int page_detail_group_margintop = 0x7f0a00a4;
    public static final int page_info_nick_shadow_r = 0x7f0a0080;
    public static final int page_info_nick_shadow_x = 0x7f0a007e;
    public static final int page_info_nick_shadow_y = 0x7f0a007f;
    public static final int page_info_portrait_height = 0x7f0a007c;
    public static final int page_info_portrait_padding = 0x7f0a007d;
    public static final int page_info_portrait_width = 0x7f0a007b;
    public static final int page_share_dialog_input_padding_left = 0x7f0a00eb;
    public static final int preview_pic_size = 0x7f0a0108;
    /**
     * The five qrcode_ sizes take entries 0x009b through 0x009f, from the top margin at 0x009b to
     * the preview exclusion at 0x009f.
     */
    public static final int qrcode_rect_bottom_margin = 0x7f0a009c;
    public static final int qrcode_rect_preview_exclude_side = 0x7f0a009f;
    public static final int qrcode_rect_top_margin = 0x7f0a009b;
    public static final int qrcode_scan_info_margin = 0x7f0a009e;
    public static final int qrcode_scan_info_size = 0x7f0a009d;
    public static final int remind_check_box_right_margin = 0x7f0a00b2;
    public static final int remind_triangle_right_margin = 0x7f0a00b3;
    public static final int reocrd_time_big = 0x7f0a003e;
    public static final int reocrd_time_small = 0x7f0a003f;
    /**
     * The seven searchbar_ constants occupy entries 0x0030 through 0x0036. The chat_ and contact_
     * search bar paddings elsewhere have their own IDs, so changing them does not affect these.
     */
    public static final int searchbar_marginright = 0x7f0a0034;
    public static final int searchbar_padding = 0x7f0a0030;
    public static final int searchbar_paddingleft = 0x7f0a0032;
    public static final int searchbar_paddingright = 0x7f0a0033;
    public static final int searchbar_radiobutton_padding = 0x7f0a0035;
    public static final int searchbar_radiobutton_padding_user = 0x7f0a0036;
    public static final int searchbar_textsize = 0x7f0a0031;
    public static final int send_mblog_emotion_height = 0x7f0a00e4;
    public static final int small_portrait_width = 0x7f0a0073;
    public static final int splash_content_margintop = 0x7f0a0110;
    public static final int splash_content_width = 0x7f0a0127;
    public static final int splash_test_center_margin_right = 0x7f0a0016;
    public static final int splash_test_top_margin_top = 0x7f0a00ec;
    public static final int splash_test_top_margin_top_land = 0x7f0a00ed;
    /**
     * The square_ sizes split into an early run from 0x001d to 0x0025, a later run from 0x00b4 to
     * 0x00c0, and square_searchbar_margin_left alone at 0x00e2.
     */
    public static final int square_ad_item_height = 0x7f0a00ba;
    public static final int square_ad_radio_distance = 0x7f0a00b9;
    public static final int square_height = 0x7f0a0025;
    public static final int square_horizontalSpacing = 0x7f0a0022;
    public static final int square_index_space = 0x7f0a00b4;
    public static final int square_item_padding_bottom = 0x7f0a00b6;
    public static final int square_item_padding_top = 0x7f0a00b5;
    public static final int square_item_pic_width = 0x7f0a00b7;
    public static final int square_item_width = 0x7f0a001f;
    public static final int square_padding_left = 0x7f0a0020;
    public static final int square_padding_top = 0x7f0a0021;
    public static final int square_page_item_padding = 0x7f0a0024;
    public static final int square_pic_height = 0x7f0a001e;
    public static final int square_pic_width = 0x7f0a001d;
    public static final int square_radio_distance = 0x7f0a00b8;
    public static final int square_radio_group_height = 0x7f0a00be;
    public static final int square_search_edit_padding_left = 0x7f0a00bf;
    public static final int square_search_edit_padding_right = 0x7f0a00c0;
    public static final int square_searchbar_margin_left = 0x7f0a00e2;
    public static final int square_title_bar_height = 0x7f0a00bb;
    public static final int square_title_filter_text_padding_left = 0x7f0a00bc;
    public static final int square_title_filter_text_padding_right = 0x7f0a00bd;
    public static final int square_verticalSpacing = 0x7f0a0023;
    public static final int sta_height = 0x7f0a000d;
    public static final int suggestion_item_height = 0x7f0a001b;
    public static final int suggestion_item_title_height = 0x7f0a001c;
    public static final int switch_logo_bottom_padding = 0x7f0a000b;
    /**
     * Apart from timeline_mblog_emotion_height at 0x00e3, the timeline_ constants fill entries
     * 0x00c1 through 0x00da without a gap, from the outer paddings at 0x00c1 to the flag paddings
     * at 0x00d9 and 0x00da.
     */
    public static final int timeline_blog_flag_length = 0x7f0a00ce;
    public static final int timeline_count_icon_length = 0x7f0a00cb;
    public static final int timeline_count_text_size = 0x7f0a00c9;
    public static final int timeline_forward_padding_bottom = 0x7f0a00c8;
    public static final int timeline_forward_padding_left = 0x7f0a00c5;
    public static final int timeline_forward_padding_right = 0x7f0a00c7;
    public static final int timeline_forward_padding_top = 0x7f0a00c6;
    public static final int timeline_icon_area_padding_right = 0x7f0a00cf;
    public static final int timeline_icons_margin = 0x7f0a00cd;
    public static final int timeline_mblog_emotion_height = 0x7f0a00e3;
    public static final int timeline_mblog_flag_padding_lr = 0x7f0a00d9;
    public static final int timeline_mblog_flag_padding_tb = 0x7f0a00da;
    public static final int timeline_mblog_flag_text_size = 0x7f0a00ca;
    public static final int timeline_padding_bottom = 0x7f0a00c4;
    public static final int timeline_padding_left = 0x7f0a00c1;
    public static final int timeline_padding_right = 0x7f0a00c3;
    public static final int timeline_padding_top = 0x7f0a00c2;
    public static final int timeline_pic_icon_length = 0x7f0a00cc;
    public static final int timeline_small_card_height = 0x7f0a00d0;
    public static final int timeline_small_card_icon_height = 0x7f0a00d2;
    public static final int timeline_small_card_icon_margin_left = 0x7f0a00d3;
    public static final int timeline_small_card_icon_width = 0x7f0a00d1;
    public static final int timeline_small_card_title_margin_left = 0x7f0a00d7;
    public static final int timeline_small_card_title_text_size = 0x7f0a00d8;
    public static final int timeline_small_card_triangle_margin_left = 0x7f0a00d5;
    public static final int timeline_small_card_triangle_margin_right = 0x7f0a00d6;
    public static final int timeline_small_card_triangle_width = 0x7f0a00d4;
    public static final int title_height = 0x7f0a0013;
    public static final int toolbar_height = 0x7f0a002c;
    public static final int toolbar_padding_top = 0x7f0a002d;
    /**
     * The nine trend_ constants fill entries 0x008f through 0x0097 without a gap;
     * trend_point_distance is 0x0090 and trend_item_right_margin is 0x0097.
     */
    public static final int trend_item_excluded_width = 0x7f0a008f;
    public static final int trend_item_right_margin = 0x7f0a0097;
    public static final int trend_like_btn_height = 0x7f0a0094;
    public static final int trend_like_btn_width = 0x7f0a0095;
    public static final int trend_like_left_margin = 0x7f0a0096;
    public static final int trend_out_of_screen = 0x7f0a0091;
    public static final int trend_pic_round_radius = 0x7f0a0093;
    public static final int trend_pic_width = 0x7f0a0092;
    public static final int trend_point_distance = 0x7f0a0090;
    public static final int updatebar_content_height = 0x7f0a0027;
    public static final int updatebar_height = 0x7f0a0026;
    public static final int updatebar_padding = 0x7f0a0028;
    public static final int user_app_item_width = 0x7f0a0088;
    public static final int user_app_scroll_height = 0x7f0a0087;
    /**
     * The user_info_ sizes lie between 0x0078 and 0x008d, with the user_app_ sizes at 0x0087 and
     * 0x0088 and edit_address_item_padding at 0x0089 placed in between.
     */
    public static final int user_info_count_padding_bottom = 0x7f0a0085;
    public static final int user_info_count_padding_left = 0x7f0a0083;
    public static final int user_info_count_padding_top = 0x7f0a0084;
    public static final int user_info_count_textsize = 0x7f0a0086;
    public static final int user_info_detail_info_height = 0x7f0a008a;
    public static final int user_info_detail_title_marginbottom = 0x7f0a008d;
    public static final int user_info_detail_title_marginleft = 0x7f0a008b;
    public static final int user_info_detail_title_margintop = 0x7f0a008c;
    public static final int user_info_nick_padding_right = 0x7f0a0082;
    public static final int user_info_portrait_height = 0x7f0a0079;
    public static final int user_info_portrait_round = 0x7f0a007a;
    public static final int user_info_portrait_width = 0x7f0a0078;
    public static final int userinfo_center_square_height = 0x7f0a0029;
    public static final int weibobrowser_loadingbar_height = 0x7f0a0042;
    public static final int weibobrowser_models_paddingleft = 0x7f0a0043;
    public static final int weibobrowser_models_paddingright = 0x7f0a0044;
    /**
     * The widget_ IDs run from 0x000c to 0x0012, and sta_height takes 0x000d inside that range, so
     * the range alone does not pick out widget sizes.
     */
    public static final int widget_content_margin_left = 0x7f0a0011;
    public static final int widget_content_margin_top = 0x7f0a0010;
    public static final int widget_height = 0x7f0a000c;
    public static final int widget_logo_size = 0x7f0a0012;
    public static final int widget_write_margin_left = 0x7f0a000f;
    public static final int widget_write_margin_top = 0x7f0a000e;
    public static final int wirte_msg_item_height = 0x7f0a0038;
    /**
     * The eighteen welvovo_ constants come after wirte_msg_item_height rather than in name order
     * among the other w names, and they hold the highest entries, 0x0165 through 0x0176.
     * Declaration order has no effect on any value.
     */
    public static final int welvovo_cameraTextSize = 0x7f0a0171;
    public static final int welvovo_dimen1 = 0x7f0a0166;
    public static final int welvovo_dimen2 = 0x7f0a0167;
    public static final int welvovo_galleryExpterSpacing = 0x7f0a016e;
    public static final int welvovo_galleryVideoTypeSpacing = 0x7f0a016d;
    public static final int welvovo_groupNameTextSize = 0x7f0a0172;
    public static final int welvovo_login_part_marginbottom = 0x7f0a016c;
    public static final int welvovo_login_part_margintop = 0x7f0a016b;
    public static final int welvovo_login_textsize = 0x7f0a016a;
    public static final int welvovo_moreActivityText = 0x7f0a0173;
    public static final int welvovo_noticeText = 0x7f0a0174;
    public static final int welvovo_number2 = 0x7f0a0168;
    public static final int welvovo_pageIndicatorViewHeight = 0x7f0a016f;
    public static final int welvovo_pageTextSize = 0x7f0a0170;
    public static final int welvovo_tabLabelTextSize = 0x7f0a0165;
    public static final int welvovo_title = 0x7f0a0169;
    public static final int welvovo_uniExpterTextSize = 0x7f0a0176;
    /**
     * 0x7f0a0176 is the highest ID in this class, entry index 374 in decimal. A dimension with no
     * field here cannot be referenced through this class by name.
     */
    public static final int welvovo_uniVideoTypeTextSize = 0x7f0a0175;
}
