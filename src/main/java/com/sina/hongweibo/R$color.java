/*
 * Holds int IDs for the app's color resources, one field per color, for code that looks a color up
 * by ID. Each value packs package byte 0x7f, type byte 0x09 and a 16-bit entry index, and the 280
 * fields cover entries 0x0000 to 0x0117. Fields are declared alphabetically up to write_msg_text,
 * and the welvovo_ fields follow as a separate sorted block. Every field is a literal constant, so
 * Java inlines its value into the classes that read it, and those classes must be recompiled to
 * see a change.
 */
package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class R$color {
    /**
     * Entry order does not follow the alphabetical declaration order: account_item_name is entry
     * 0x004b, and comment_item_name, comment_item_time and comment_item_content take 0x0048 to
     * 0x004a just before it.
     */
    public static final int account_item_name=0x7f09004b;
    public static final int blog_item_content_light_text=0x7f090020;
    public static final int blog_item_content_text=0x7f09001c;
    public static final int blog_item_date_text=0x7f090021;
    public static final int blog_item_from_text=0x7f09001e;
    public static final int blog_item_nickname_text=0x7f090019;
    public static final int blog_item_redirect_text=0x7f09001f;
    public static final int blog_item_sub_content_text=0x7f09001d;
    /**
     * The old and new time colors are separate resources with adjacent entries, old at 0x001a and
     * new at 0x001b. messagegroup_time_color_old and _new repeat the split at 0x0073 and 0x0074.
     */
    public static final int blog_item_time_text_new=0x7f09001b;
    public static final int blog_item_time_text_old=0x7f09001a;
    /**
     * The five card_ text colors take 0x0087 to 0x008b and the three main_card_ colors take 0x0092
     * to 0x0094. The shared prefix gives them no shared value, because each ID resolves to its own
     * color.
     */
    public static final int card_button_text_color=0x7f09008a;
    public static final int card_coupon_text_color=0x7f09008b;
    public static final int card_des_text_color=0x7f090088;
    public static final int card_name_text_color=0x7f090087;
    public static final int card_title_text_color=0x7f090089;
    public static final int chat_load_more=0x7f09000d;
    public static final int chat_time_text=0x7f09000e;
    public static final int comment_item_content=0x7f09004a;
    public static final int comment_item_name=0x7f090048;
    public static final int comment_item_time=0x7f090049;
    public static final int comment_member_name=0x7f090076;
    public static final int contacts_followitem_text=0x7f090060;
    public static final int contacts_groupitem_num=0x7f09005f;
    public static final int contacts_mebutton_text_down=0x7f090070;
    public static final int contacts_mebutton_text_up=0x7f09006f;
    /**
     * Each detail_ color that has an _rt partner gets its own entry for that partner; for example,
     * detail_comment is 0x0042 and detail_comment_rt is 0x0041, so the two are independent
     * resources.
     */
    public static final int detail_attitude=0x7f090043;
    public static final int detail_attitude_rt=0x7f09003f;
    public static final int detail_comment=0x7f090042;
    public static final int detail_comment_rt=0x7f090041;
    public static final int detail_content=0x7f09003c;
    public static final int detail_content_rt=0x7f09003d;
    /**
     * Seven colors outside the welvovo_ block take entries above it, 0x0111 to 0x0117. These are
     * detail_middletab_count_text, group_item_text, icon_text, publish_btn_text_color,
     * registsquare_list_item_text, user_info_count_text and user_info_name_text.
     */
    public static final int detail_middletab_count_text=0x7f090111;
    public static final int detail_name=0x7f09003a;
    public static final int detail_progress=0x7f090046;
    public static final int detail_redirect=0x7f090040;
    public static final int detail_redirect_rt=0x7f09003e;
    public static final int detail_remark=0x7f09003b;
    public static final int detail_toolbar_text=0x7f090045;
    public static final int detail_updated_from=0x7f090044;
    /**
     * download_btn_color through using_text_color take the lowest entries after null_color, 0x0001
     * to 0x0006.
     */
    public static final int download_btn_color=0x7f090001;
    public static final int download_text_color=0x7f090005;
    public static final int downloading_btn_color=0x7f090004;
    public static final int draft_content_color=0x7f090083;
    public static final int draft_failinfo_color=0x7f090084;
    public static final int draft_time_color=0x7f090082;
    public static final int draft_title_color=0x7f090081;
    /**
     * The six edit_ colors fill 0x0022 to 0x0027, with edit_location_name at 0x0026 before
     * edit_location_loading at 0x0027, although the names sort the other way.
     */
    public static final int edit_bg=0x7f090022;
    public static final int edit_delword_text=0x7f090024;
    public static final int edit_extra_feature_desc=0x7f090025;
    public static final int edit_location_loading=0x7f090027;
    public static final int edit_location_name=0x7f090026;
    public static final int edit_text=0x7f090023;
    public static final int editgroup_bg=0x7f090061;
    public static final int editgroup_text=0x7f090062;
    public static final int editgroup_text_hint=0x7f090063;
    public static final int fake_info_text=0x7f090075;
    public static final int fan_item_btn_text=0x7f090035;
    public static final int fan_item_name_text=0x7f090033;
    public static final int fan_item_num_text=0x7f090034;
    public static final int fan_item_summary_text=0x7f090032;
    public static final int getfriend_contacts_invite_text=0x7f090067;
    public static final int getfriend_contacts_invite_text_disable=0x7f090068;
    public static final int getfriend_contacts_uploading_progress=0x7f090066;
    public static final int getfriend_selection_text=0x7f090064;
    public static final int getfriend_selection_text_highlighted=0x7f090065;
    public static final int group_groupitem_text=0x7f090017;
    public static final int group_item_text=0x7f090112;
    public static final int hide_text_nor=0x7f090056;
    public static final int hide_text_sel=0x7f090057;
    public static final int icon_text=0x7f090113;
    public static final int index_item_text_light=0x7f09004f;
    public static final int index_item_text_nor=0x7f09004e;
    public static final int index_item_title=0x7f090050;
    public static final int interest_listview_color=0x7f090069;
    public static final int interest_listview_text_color=0x7f09006a;
    public static final int interest_listview_text_content_color=0x7f09006b;
    public static final int list_more_item_text=0x7f090037;
    public static final int main_card_des_text_color=0x7f090093;
    public static final int main_card_tips_text_color=0x7f090092;
    public static final int main_card_title_text_color=0x7f090094;
    public static final int maintab_button_text=0x7f090018;
    /**
     * The 55 market_ fields occupy entries 0x00a3 to 0x00d9 as one block. That places them between
     * the ungrouped colors below 0x00a3 and the welvovo_ block that starts at 0x00da.
     */
    public static final int market_app_detail_scroll_bg_color=0x7f0900bf;
    public static final int market_app_name=0x7f0900c1;
    public static final int market_applist_size=0x7f0900b7;
    public static final int market_applist_size_ng=0x7f0900b8;
    public static final int market_black=0x7f0900a5;
    public static final int market_cursor_background=0x7f0900b3;
    public static final int market_default_btn_text=0x7f0900a8;
    public static final int market_default_btn_text_shadom=0x7f0900a9;
    /**
     * The circle indicator fill, page and stroke colors are three IDs at 0x00b4 to 0x00b6.
     * fillColor, pageColor and strokeColor in R$attr are attribute IDs of another type, so those
     * numbers are not interchangeable with these.
     */
    public static final int market_default_circle_indicator_fill_color=0x7f0900b4;
    public static final int market_default_circle_indicator_page_color=0x7f0900b5;
    public static final int market_default_circle_indicator_stroke_color=0x7f0900b6;
    public static final int market_default_desc=0x7f0900ad;
    public static final int market_default_download_btn=0x7f0900d4;
    public static final int market_default_download_title=0x7f0900d2;
    public static final int market_default_download_version=0x7f0900d3;
    public static final int market_default_item_normal=0x7f0900ab;
    public static final int market_default_item_pressed=0x7f0900aa;
    public static final int market_default_line=0x7f0900ae;
    public static final int market_default_title=0x7f0900ac;
    public static final int market_defaulttab=0x7f0900b1;
    public static final int market_deftab=0x7f0900c0;
    public static final int market_detail_cate_color=0x7f0900c5;
    public static final int market_detail_comment_text=0x7f0900be;
    public static final int market_detail_item_normal=0x7f0900b9;
    /**
     * market_detail_item_pressed is entry 0x00c9 while market_detail_item_normal is 0x00b9, so
     * this pair is not adjacent, unlike market_default_item_pressed and _normal at 0x00aa and
     * 0x00ab.
     */
    public static final int market_detail_item_pressed=0x7f0900c9;
    public static final int market_detail_lighttab=0x7f0900c6;
    public static final int market_detail_line=0x7f0900c7;
    public static final int market_detail_reload=0x7f0900ba;
    public static final int market_detail_title=0x7f0900c8;
    public static final int market_detail_white=0x7f0900c2;
    public static final int market_download_divider=0x7f0900d5;
    public static final int market_expend_black=0x7f0900c3;
    public static final int market_fa_text=0x7f0900bc;
    public static final int market_gon_home_btn=0x7f0900d1;
    public static final int market_grey=0x7f0900a6;
    public static final int market_indicator_text=0x7f0900b2;
    public static final int market_large_text=0x7f0900c4;
    public static final int market_lighttab=0x7f0900b0;
    public static final int market_lightwhite=0x7f0900a4;
    public static final int market_like_num=0x7f0900bb;
    public static final int market_progress_text=0x7f0900af;
    public static final int market_public_bg=0x7f0900ca;
    public static final int market_recommend_inner_boader=0x7f0900d6;
    public static final int market_recommend_line=0x7f0900d7;
    public static final int market_recommend_name=0x7f0900d9;
    public static final int market_recommend_weibo_name=0x7f0900d8;
    public static final int market_same_send_text=0x7f0900bd;
    public static final int market_search_cate_color=0x7f0900cd;
    public static final int market_search_group=0x7f0900d0;
    public static final int market_search_input_color=0x7f0900ce;
    public static final int market_search_item_normal=0x7f0900cb;
    public static final int market_search_white=0x7f0900cf;
    public static final int market_total_info_color=0x7f0900cc;
    public static final int market_white=0x7f0900a3;
    public static final int market_yellow=0x7f0900a7;
    /**
     * The mblog_ colors use 0x0096 to 0x009a, and the three group colors are not adjacent to one
     * another: visible is 0x0096, meyou 0x0099 and private 0x009a.
     */
    public static final int mblog_ad_info_color=0x7f090098;
    public static final int mblog_group_meyou_color=0x7f090099;
    public static final int mblog_group_private_color=0x7f09009a;
    public static final int mblog_group_visible_color=0x7f090096;
    public static final int mblog_top_info_color=0x7f090097;
    public static final int message_group_tab_textcolor=0x7f09005b;
    public static final int messagegroup_content_color=0x7f090072;
    public static final int messagegroup_time_color_new=0x7f090074;
    public static final int messagegroup_time_color_old=0x7f090073;
    public static final int messagegroup_title_color=0x7f090071;
    public static final int more_item_text=0x7f090036;
    public static final int moreitem_background=0x7f09006c;
    public static final int moreitem_text_color=0x7f09006d;
    public static final int moreitem_text_mode_color=0x7f09006e;
    public static final int msg_filter_pop_item_text_press=0x7f09005c;
    public static final int msgcntr_pop_head_title=0x7f09005e;
    public static final int msgcntr_pop_second_title_fontcolor=0x7f09005d;
    public static final int myinfo_account_title_text=0x7f090029;
    public static final int myinfo_address_text=0x7f09002a;
    public static final int myinfo_email_text=0x7f09002b;
    public static final int myinfo_info_button_text=0x7f09002c;
    public static final int myinfo_name_text=0x7f090028;
    public static final int nearby_user_distance=0x7f090052;
    public static final int new_blog_toast_text=0x7f090016;
    /**
     * null_color is entry 0x0000 of the color type, but its full ID 0x7f090000 is not zero. It
     * therefore names a real resource rather than the zero ID that Android lookups treat as no
     * resource.
     */
    public static final int null_color=0x7f090000;
    public static final int page_nick=0x7f09007a;
    public static final int page_nick_shadow=0x7f09007b;
    /**
     * The six page_share_dialog_ colors fill 0x009d to 0x00a2, the last entries before the market_
     * block.
     */
    public static final int page_share_dialog_count_color=0x7f0900a0;
    public static final int page_share_dialog_input_color=0x7f09009e;
    public static final int page_share_dialog_input_hint_color=0x7f09009f;
    public static final int page_share_dialog_left_color=0x7f0900a1;
    public static final int page_share_dialog_right_color=0x7f0900a2;
    public static final int page_share_dialog_title_color=0x7f09009d;
    /**
     * poi_item_name, poi_item_address and poi_item_distance are 0x0053 to 0x0055.
     * poi_list_more_item_text sits at 0x0038, next to more_item_text at 0x0036 and
     * list_more_item_text at 0x0037.
     */
    public static final int poi_item_address=0x7f090054;
    public static final int poi_item_distance=0x7f090055;
    public static final int poi_item_name=0x7f090053;
    public static final int poi_list_more_item_text=0x7f090038;
    public static final int profile_button_input_hint_color=0x7f09008c;
    public static final int publish_btn_text_color=0x7f090114;
    public static final int pull_down_text_color=0x7f090086;
    public static final int pull_text=0x7f090007;
    public static final int read_mode_text=0x7f09004c;
    public static final int read_mode_title=0x7f09004d;
    public static final int receive_msg_text=0x7f09000c;
    public static final int record_voice=0x7f09000f;
    public static final int registsquare_list_item_text=0x7f090115;
    public static final int remind_desc_color=0x7f090091;
    public static final int say_hi_nick_color=0x7f090085;
    public static final int scroll_color=0x7f090058;
    public static final int search_card_hightlight_color=0x7f09008d;
    public static final int search_card_plaintext_content_color=0x7f09008f;
    public static final int search_card_plaintext_from_color=0x7f090090;
    public static final int search_card_plaintext_title_color=0x7f09008e;
    public static final int search_input_text=0x7f09002d;
    public static final int search_readio_text=0x7f09002e;
    public static final int send_msg=0x7f090009;
    /**
     * Enabled and disabled variants get consecutive entries: send_msg is 0x0009 and
     * send_msg_disable is 0x000a, and titlebar_button_text is 0x0014 with its _disable at 0x0015.
     */
    public static final int send_msg_disable=0x7f09000a;
    public static final int send_msg_text=0x7f09000b;
    public static final int small_card_title_text_color=0x7f090095;
    public static final int square_item_text=0x7f09002f;
    public static final int square_search_text_search=0x7f090030;
    public static final int switch_user_login_btn=0x7f090051;
    public static final int titlebar_button_text=0x7f090014;
    public static final int titlebar_button_text_disable=0x7f090015;
    public static final int titlebar_title_text=0x7f090013;
    public static final int toast_text=0x7f090039;
    public static final int topic_item_text=0x7f090031;
    public static final int topic_text=0x7f090047;
    /**
     * transparent (0x7f090104) and welvovo_transparent (0x7f090110) are distinct IDs. Changing one
     * resource leaves the other as it is.
     */
    public static final int transparent=0x7f090104;
    public static final int trend_content_text=0x7f09009c;
    public static final int trend_unlike_text_color=0x7f09009b;
    public static final int update_btn_color=0x7f090002;
    public static final int user_info_app_name=0x7f09007d;
    /**
     * user_info_count_text and user_info_name_text are 0x0116 and 0x0117, far from the other
     * user_info_ colors around 0x0077 to 0x0080.
     */
    public static final int user_info_count_text=0x7f090116;
    public static final int user_info_enterprisevip_text_color=0x7f09007f;
    public static final int user_info_header_bg=0x7f090077;
    public static final int user_info_member_nick=0x7f090079;
    public static final int user_info_member_text_color=0x7f090080;
    public static final int user_info_name_text=0x7f090117;
    public static final int user_info_nick=0x7f090078;
    public static final int user_info_personalvip_text_color=0x7f09007e;
    public static final int user_info_verify=0x7f09007c;
    public static final int using_btn_color=0x7f090003;
    public static final int using_text_color=0x7f090006;
    public static final int voice_titlebar_btn_text=0x7f090011;
    public static final int voice_titlebar_btn_text_disable=0x7f090012;
    public static final int weibo_loadingbar_background=0x7f090059;
    public static final int weibo_loadingbar_progress=0x7f09005a;
    /**
     * white is entry 0x0010, and welvovo_white at 0x0109 is a separate resource. A color change
     * has to be made to whichever of the two a screen refers to.
     */
    public static final int white=0x7f090010;
    public static final int write_msg_text=0x7f090008;
    /**
     * The 54 welvovo_ fields start here even though welvovo_ sorts before white and
     * write_msg_text, so the block stands apart from the alphabetical run above. Its entries begin
     * at 0x00da with welvovo_appText.
     */
    public static final int welvovo_aboutText1=0x7f0900f7;
    public static final int welvovo_aboutText2=0x7f0900f8;
    public static final int welvovo_appText=0x7f0900da;
    public static final int welvovo_banner_count=0x7f0900de;
    public static final int welvovo_bannertext=0x7f0900dd;
    /**
     * welvovo_ colors use entries 0x00da to 0x0110 but are not contiguous. transparent (0x0104)
     * falls inside that span.
     */
    public static final int welvovo_black=0x7f090105;
    public static final int welvovo_blue=0x7f09010c;
    /**
     * welvovo_c1 and welvovo_c2 take 0x0102 and 0x0103. They sit just below transparent at 0x0104
     * and the run of named hues from welvovo_black at 0x0105 to welvovo_transparent at 0x0110.
     */
    public static final int welvovo_c1=0x7f090102;
    public static final int welvovo_c2=0x7f090103;
    public static final int welvovo_cameraText=0x7f0900f1;
    public static final int welvovo_cyan=0x7f09010e;
    public static final int welvovo_dkgray=0x7f090106;
    public static final int welvovo_editUploadBtText=0x7f0900f3;
    public static final int welvovo_editUploadText=0x7f0900f2;
    /**
     * Each focus/unselected font pair takes two consecutive entries, with unselected first: tab at
     * 0x00fc/0x00fd, expter at 0x00fe/0x00ff and videotype at 0x0100/0x0101.
     */
    public static final int welvovo_expter_font_focus=0x7f0900ff;
    public static final int welvovo_expter_font_unselected=0x7f0900fe;
    public static final int welvovo_galleryPageIndicatorBg=0x7f0900ef;
    public static final int welvovo_gallery_lantern_text=0x7f0900ee;
    public static final int welvovo_gray=0x7f090107;
    public static final int welvovo_green=0x7f09010b;
    public static final int welvovo_listview_background=0x7f0900e9;
    public static final int welvovo_listview_divider=0x7f0900ea;
    public static final int welvovo_listview_more=0x7f0900e1;
    public static final int welvovo_listview_text1=0x7f0900df;
    public static final int welvovo_listview_text2=0x7f0900e0;
    /**
     * welvovo_login_bt, _default and _press are three separate colors at 0x00e4 to 0x00e6, and
     * nothing in this class derives the pressed or default color from the base one.
     */
    public static final int welvovo_login_bt=0x7f0900e4;
    public static final int welvovo_login_bt_default=0x7f0900e5;
    public static final int welvovo_login_bt_press=0x7f0900e6;
    public static final int welvovo_login_checkbox=0x7f0900e3;
    public static final int welvovo_login_editview_bg=0x7f0900e7;
    public static final int welvovo_login_text=0x7f0900e2;
    public static final int welvovo_ltgray=0x7f090108;
    public static final int welvovo_magenta=0x7f09010f;
    public static final int welvovo_moreActivityText=0x7f0900f4;
    public static final int welvovo_noticeItemText=0x7f0900f6;
    public static final int welvovo_noticeText=0x7f0900f5;
    public static final int welvovo_pageText=0x7f0900f0;
    public static final int welvovo_red=0x7f09010a;
    public static final int welvovo_tab_font_focus=0x7f0900fd;
    public static final int welvovo_tab_font_unselected=0x7f0900fc;
    public static final int welvovo_title=0x7f0900db;
    public static final int welvovo_title_button=0x7f0900dc;
    public static final int welvovo_transparent=0x7f090110;
    public static final int welvovo_userManagerBtText=0x7f0900fa;
    public static final int welvovo_userManagerText=0x7f0900f9;
    public static final int welvovo_videoinfo_bt=0x7f0900ed;
    public static final int welvovo_videoinfo_text1=0x7f0900eb;
    public static final int welvovo_videoinfo_text2=0x7f0900ec;
    public static final int welvovo_videotype_font_focus=0x7f090101;
    public static final int welvovo_videotype_font_unselected=0x7f090100;
    public static final int welvovo_viewPart=0x7f0900e8;
    public static final int welvovo_wbFriendsText=0x7f0900fb;
    public static final int welvovo_white=0x7f090109;
    /**
     * welvovo_yellow at 0x010d is the last field declared but not the highest entry, which is
     * user_info_name_text at 0x0117.
     */
    public static final int welvovo_yellow=0x7f09010d;
}
