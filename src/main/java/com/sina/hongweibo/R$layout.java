/*
 * Holds one int constant per layout name, each set to a literal, so the class is only a lookup
 * table with no methods and no state beyond these fields. The values climb by exactly one from
 * about (2130903040) to welvovo_ycjt_home_listitem (2130903330), giving 291 distinct numbers with
 * no gaps. Every field is a static final int with a literal value, so javac copies the number into
 * each class that reads it, such as ReadModeActivity when it passes moreitems to initLayout. A
 * changed value therefore reaches only code that is compiled again against this class.
 */
package com.sina.hongweibo;

/**
 * Final, so no subclass can add or hide constants; every member is static, so an instance made
 * through the implicit constructor would carry no data.
 */
public final class R$layout {
    /**
     * First constant and the base of the run: each field in this first block equals 2130903040
     * plus its position, so about_land at position 1 is 2130903041 and what_new_two at position
     * 226 is 2130903266.
     */
    public static final int about = 2130903040;
    public static final int about_land = 2130903041;
    public static final int accesscode_dialog = 2130903042;
    public static final int accountdialog = 2130903043;
    public static final int accountlistitemeditview = 2130903044;
    public static final int accountlistitemview = 2130903045;
    public static final int accountmanager = 2130903046;
    public static final int app_download_notification = 2130903047;
    public static final int audio_record = 2130903048;
    public static final int bk_emotion_popup_window = 2130903049;
    public static final int blacklist_item = 2130903050;
    /**
     * The 13 card_ constants, card_app_list to card_user_layout, hold 2130903051 through
     * 2130903063 one apart in name order; a constant added by hand must not reuse one of these
     * numbers, or code comparing layout ids could no longer tell two names apart.
     */
    public static final int card_app_list = 2130903051;
    public static final int card_base_layout = 2130903052;
    public static final int card_coupon_item_layout = 2130903053;
    public static final int card_like_list = 2130903054;
    public static final int card_mblog_layout = 2130903055;
    public static final int card_page_header = 2130903056;
    public static final int card_page_people_item_layout = 2130903057;
    public static final int card_pic_item_layout = 2130903058;
    public static final int card_product_item_layout = 2130903059;
    public static final int card_product_item_smallicon = 2130903060;
    public static final int card_sec_pic_item_layout = 2130903061;
    public static final int card_text_layout = 2130903062;
    public static final int card_user_layout = 2130903063;
    /**
     * The seven choice_ names run from 2130903064 to 2130903070; choice_layout sorts before
     * choice_layout_top_nav_browser because a name that is a prefix of another sorts first.
     */
    public static final int choice_layout = 2130903064;
    public static final int choice_layout_top_nav_browser = 2130903065;
    public static final int choice_no_login = 2130903066;
    public static final int choice_page_layout = 2130903067;
    public static final int choice_send_email_layout = 2130903068;
    public static final int choice_userinfo_layout = 2130903069;
    public static final int choice_weibobrowser_layout = 2130903070;
    public static final int city_select = 2130903071;
    public static final int cmtitemview = 2130903072;
    public static final int comment_itemview = 2130903073;
    public static final int commentblog = 2130903074;
    public static final int contact_search = 2130903075;
    public static final int contacts = 2130903076;
    public static final int contacts_follow_item_view = 2130903077;
    public static final int contacts_group_item_view = 2130903078;
    public static final int contacts_search_view = 2130903079;
    /**
     * custom_notification_layout (2130903080) and custom_notify_layout (2130903081) are separate
     * fields with their own values despite the similar names.
     */
    public static final int custom_notification_layout = 2130903080;
    public static final int custom_notify_layout = 2130903081;
    public static final int custom_progress = 2130903082;
    public static final int detailweibo_header = 2130903083;
    public static final int detailweibolayout = 2130903084;
    public static final int dialog_openurl_tip = 2130903085;
    public static final int draftbox = 2130903086;
    public static final int draftbox_item_layout = 2130903087;
    public static final int edit_user_info = 2130903088;
    public static final int edit_userinfo_view = 2130903089;
    public static final int editgroup = 2130903090;
    public static final int editgroupitemview = 2130903091;
    public static final int edittext = 2130903092;
    public static final int emotion_chat = 2130903093;
    public static final int emotion_main = 2130903094;
    public static final int exit_checkbox = 2130903095;
    public static final int express_attitude_bar = 2130903096;
    public static final int fanitemview = 2130903097;
    public static final int fillinfo = 2130903098;
    public static final int filter_btn_item = 2130903099;
    public static final int filter_tab = 2130903100;
    public static final int forwardblog = 2130903101;
    public static final int getfriend = 2130903102;
    public static final int group_groupitem_view = 2130903103;
    public static final int group_item_view = 2130903104;
    public static final int group_list = 2130903105;
    public static final int home_listbase = 2130903106;
    public static final int imageviewactivity = 2130903107;
    public static final int imageviewer = 2130903108;
    public static final int imageviewerdialog = 2130903109;
    public static final int interest_item_view = 2130903110;
    public static final int interestactivity = 2130903111;
    public static final int itemview = 2130903112;
    public static final int like_grid_item = 2130903113;
    public static final int like_people_item = 2130903114;
    public static final int liked_grid_row_layout = 2130903115;
    public static final int linkitem = 2130903116;
    public static final int location_item_view = 2130903117;
    public static final int main_card_layout = 2130903118;
    public static final int maintabs = 2130903119;
    /**
     * The market_ names form the largest shared-prefix block in the first run: 33 constants from
     * 2130903120 to 2130903152. The market_activity_ ones come first, then market_big_pic_item,
     * then the market_fragment_ and market_vw_ ones, in the order that sorting by name gives.
     */
    public static final int market_activity_app_detail = 2130903120;
    public static final int market_activity_app_search = 2130903121;
    public static final int market_activity_applications_list = 2130903122;
    public static final int market_activity_big_pic = 2130903123;
    public static final int market_activity_download_main = 2130903124;
    public static final int market_activity_homepage = 2130903125;
    public static final int market_big_pic_item = 2130903126;
    public static final int market_fragment_app = 2130903127;
    public static final int market_fragment_download = 2130903128;
    public static final int market_fragment_game = 2130903129;
    public static final int market_fragment_recommend = 2130903130;
    public static final int market_fragment_update = 2130903131;
    public static final int market_vw_app_list_item = 2130903132;
    public static final int market_vw_app_shot_pic_item = 2130903133;
    public static final int market_vw_cached_item = 2130903134;
    public static final int market_vw_caching_item = 2130903135;
    public static final int market_vw_category_item = 2130903136;
    public static final int market_vw_clear_search_history = 2130903137;
    public static final int market_vw_comment_load_footer = 2130903138;
    public static final int market_vw_comments_item = 2130903139;
    public static final int market_vw_dowload_indicator = 2130903140;
    public static final int market_vw_generic_fail_reload = 2130903141;
    public static final int market_vw_generic_listview_footer = 2130903142;
    public static final int market_vw_generic_progress = 2130903143;
    public static final int market_vw_generic_title = 2130903144;
    public static final int market_vw_history_list_item = 2130903145;
    public static final int market_vw_pageindicator_title = 2130903146;
    public static final int market_vw_recommend_head = 2130903147;
    public static final int market_vw_recommend_item = 2130903148;
    public static final int market_vw_title_textview = 2130903149;
    public static final int market_vw_titlebar_dowload = 2130903150;
    public static final int market_vw_update_item = 2130903151;
    public static final int market_vw_update_no_detail_item = 2130903152;
    public static final int message_contact = 2130903153;
    /**
     * The from and to variants sit in adjacent pairs by kind (audio 2130903154/155, pic 157/158,
     * text 159/160), with message_item_loadmore sorted between the audio and pic pairs at
     * 2130903156.
     */
    public static final int message_item_audio_from = 2130903154;
    public static final int message_item_audio_to = 2130903155;
    public static final int message_item_loadmore = 2130903156;
    public static final int message_item_pic_from = 2130903157;
    public static final int message_item_pic_to = 2130903158;
    public static final int message_item_text_from = 2130903159;
    public static final int message_item_text_to = 2130903160;
    public static final int message_listbase = 2130903161;
    public static final int messagelist = 2130903162;
    public static final int messagelist_base = 2130903163;
    public static final int middletably = 2130903164;
    public static final int moreitemactivity = 2130903165;
    /**
     * Value 2130903166, position 126 in the run, is the layout that ReadModeActivity.onCreate
     * passes to initLayout; that activity then looks up its list, label and seek bar with
     * findViewById, so those views must exist in whatever this layout supplies.
     */
    public static final int moreitems = 2130903166;
    public static final int moreitemsview = 2130903167;
    public static final int my_info_content = 2130903168;
    public static final int myinfo = 2130903169;
    public static final int navigater = 2130903170;
    public static final int nearbypeoplenavigater = 2130903171;
    public static final int nearbyuseritemview = 2130903172;
    public static final int newaccount = 2130903173;
    public static final int newblog2 = 2130903174;
    public static final int page_content = 2130903175;
    public static final int page_detail = 2130903176;
    public static final int page_mblog_cmt_item_layout = 2130903177;
    public static final int page_people_view = 2130903178;
    public static final int page_pic_view = 2130903179;
    public static final int page_share_dialog = 2130903180;
    public static final int picfilter = 2130903181;
    public static final int plain_text_layout = 2130903182;
    public static final int poi_list = 2130903183;
    public static final int pop_dialog = 2130903184;
    public static final int profile_btn_group = 2130903185;
    public static final int profile_btn_group_s = 2130903186;
    public static final int progressdialog = 2130903187;
    public static final int projectmode = 2130903188;
    public static final int pwdretrive = 2130903189;
    public static final int qrcode_capture = 2130903190;
    public static final int qrcode_myqrcode = 2130903191;
    public static final int readmodeitemview = 2130903192;
    /**
     * Sorting is by character code, so register1 (2130903193) comes before register_square
     * (2130903194), which comes before registerhome and registerquick, because the digit 1 sorts
     * before the underscore and the underscore before lower-case letters.
     */
    public static final int register1 = 2130903193;
    public static final int register_square = 2130903194;
    public static final int registerhome = 2130903195;
    public static final int registerquick = 2130903196;
    public static final int remind_settings = 2130903197;
    public static final int retrive_3gdomain = 2130903198;
    public static final int retrive_mail = 2130903199;
    public static final int retrive_phonenum = 2130903200;
    public static final int savepicview = 2130903201;
    /**
     * search_layout (2130903203) and welvovo_search_layout (2130903299) share the end of their
     * names but are unrelated fields 96 apart, so code must name the one it means.
     */
    public static final int search_bar_layout = 2130903202;
    public static final int search_layout = 2130903203;
    public static final int search_record_item_layout = 2130903204;
    public static final int search_result = 2130903205;
    public static final int searchbar_group_item = 2130903206;
    public static final int searchpre = 2130903207;
    public static final int searchsquare1 = 2130903208;
    public static final int selectgroup = 2130903209;
    public static final int selectgroupitemview = 2130903210;
    public static final int skin_list = 2130903211;
    public static final int skininfolistitemview = 2130903212;
    public static final int slient_adjust = 2130903213;
    public static final int splash = 2130903214;
    public static final int square = 2130903215;
    public static final int square_item_view = 2130903216;
    public static final int square_item_view2 = 2130903217;
    public static final int squareitem = 2130903218;
    public static final int ssoactivitynouser = 2130903219;
    public static final int ssoactivityuserlist = 2130903220;
    public static final int suggestion_item = 2130903221;
    public static final int switchuser = 2130903222;
    public static final int textsizeseekbar = 2130903223;
    public static final int titlebar = 2130903224;
    public static final int tomeblognavigater = 2130903225;
    public static final int topicitemview = 2130903226;
    public static final int updateversion = 2130903227;
    public static final int user_app_item_view = 2130903228;
    public static final int user_guide_attend_all = 2130903229;
    public static final int user_guide_contact = 2130903230;
    public static final int user_guide_find_friend = 2130903231;
    public static final int user_guide_item_view = 2130903232;
    public static final int user_guide_welcom = 2130903233;
    /**
     * By the same character order, the five user_info_ names (2130903234 to 2130903238) come
     * before userinfolistitemview at 2130903239.
     */
    public static final int user_info = 2130903234;
    public static final int user_info_content = 2130903235;
    public static final int user_info_detail = 2130903236;
    public static final int user_info_detail_item = 2130903237;
    public static final int user_info_header = 2130903238;
    public static final int userinfolistitemview = 2130903239;
    public static final int useritemview = 2130903240;
    public static final int verifyfilename = 2130903241;
    public static final int video_loading_progress = 2130903242;
    public static final int visitor_grid_item = 2130903243;
    public static final int visitor_gridview = 2130903244;
    public static final int visitor_square = 2130903245;
    /**
     * The fifteen vw_ constants, 2130903246 to 2130903260, sort after the visitor_ names and
     * before the weibo ones, since "vi" comes before "vw" and "v" before "w".
     */
    public static final int vw_at_message_pop = 2130903246;
    public static final int vw_comment_pop = 2130903247;
    public static final int vw_create_poi_item = 2130903248;
    public static final int vw_message_guide = 2130903249;
    public static final int vw_msg_filter_title = 2130903250;
    public static final int vw_notice_item = 2130903251;
    public static final int vw_square_ad = 2130903252;
    public static final int vw_square_ad_item = 2130903253;
    public static final int vw_square_item = 2130903254;
    public static final int vw_square_item_guide = 2130903255;
    public static final int vw_square_item_title = 2130903256;
    public static final int vw_square_page_item = 2130903257;
    public static final int vw_trend_item = 2130903258;
    public static final int vw_trends = 2130903259;
    public static final int vw_update_bar = 2130903260;
    public static final int weiboattentionfans = 2130903261;
    public static final int weibobrowser = 2130903262;
    /**
     * weibowidget (2130903263) and weibowidget1 (2130903264) are two distinct ids one apart.
     */
    public static final int weibowidget = 2130903263;
    public static final int weibowidget1 = 2130903264;
    public static final int what_new_one = 2130903265;
    /**
     * Last entry of the first sorted run at 2130903266. Numbering carries on into the next block
     * without a gap, even though by character welvovo_ names would sort before what_new_.
     */
    public static final int what_new_two = 2130903266;
    /**
     * The welvovo_ names likewise sort into one run, entries 227 to 290.
     */
    public static final int welvovo_about = 2130903267;
    /**
     * From here the values equal 2130903040 plus the field's position counted across both blocks,
     * so welvovo_account at position 228 is 2130903268.
     */
    public static final int welvovo_account = 2130903268;
    public static final int welvovo_alter_email = 2130903269;
    public static final int welvovo_alter_pwd = 2130903270;
    public static final int welvovo_alter_username = 2130903271;
    public static final int welvovo_alter_wbaccount = 2130903272;
    public static final int welvovo_grouplayout = 2130903273;
    public static final int welvovo_index_search_item = 2130903274;
    public static final int welvovo_index_tj = 2130903275;
    public static final int welvovo_index_tj_item = 2130903276;
    public static final int welvovo_isuser = 2130903277;
    public static final int welvovo_isuser_dialog = 2130903278;
    public static final int welvovo_list_defaule_item = 2130903279;
    public static final int welvovo_list_myhome_item = 2130903280;
    public static final int welvovo_localvideo = 2130903281;
    public static final int welvovo_localvideo_item = 2130903282;
    public static final int welvovo_login = 2130903283;
    public static final int welvovo_login_activity = 2130903284;
    public static final int welvovo_login_part = 2130903285;
    public static final int welvovo_main = 2130903286;
    public static final int welvovo_more_acitvity = 2130903287;
    public static final int welvovo_more_acitvity_item = 2130903288;
    public static final int welvovo_more_bt_item = 2130903289;
    public static final int welvovo_more_item = 2130903290;
    public static final int welvovo_more_sort = 2130903291;
    public static final int welvovo_notice = 2130903292;
    public static final int welvovo_notice_item = 2130903293;
    public static final int welvovo_page_toolbar = 2130903294;
    /**
     * welvovo_pop_dialog (2130903295) is a separate field from pop_dialog (2130903184), 111 lower;
     * the shared tail of the names says nothing about the values.
     */
    public static final int welvovo_pop_dialog = 2130903295;
    public static final int welvovo_quarry_pwd = 2130903296;
    public static final int welvovo_register = 2130903297;
    public static final int welvovo_root_version = 2130903298;
    public static final int welvovo_search_layout = 2130903299;
    public static final int welvovo_search_layout3 = 2130903300;
    public static final int welvovo_tab_content = 2130903301;
    public static final int welvovo_tab_indicator = 2130903302;
    public static final int welvovo_tab_lookvideo_item = 2130903303;
    public static final int welvovo_tab_myhome = 2130903304;
    public static final int welvovo_tab_ugcindex = 2130903305;
    public static final int welvovo_tab_upload_item_new = 2130903306;
    public static final int welvovo_tab_video_edit_upload = 2130903307;
    /**
     * The five welvovo_tab_video_manager names, 2130903308 to 2130903312, are consecutive because
     * the bare name sorts before each of its suffixed forms.
     */
    public static final int welvovo_tab_video_manager = 2130903308;
    public static final int welvovo_tab_video_manager_look = 2130903309;
    public static final int welvovo_tab_video_manager_pick = 2130903310;
    public static final int welvovo_tab_video_manager_upload = 2130903311;
    public static final int welvovo_tab_video_manager_widget_item = 2130903312;
    public static final int welvovo_tab_video_pick = 2130903313;
    public static final int welvovo_uni_expter_item = 2130903314;
    public static final int welvovo_uni_home = 2130903315;
    public static final int welvovo_uni_plaza = 2130903316;
    public static final int welvovo_uni_tj = 2130903317;
    public static final int welvovo_uni_tj_flow_item = 2130903318;
    public static final int welvovo_uni_videotype_item = 2130903319;
    public static final int welvovo_videocamera = 2130903320;
    public static final int welvovo_videocamera2 = 2130903321;
    public static final int welvovo_videoinfo = 2130903322;
    public static final int welvovo_videoview = 2130903323;
    public static final int welvovo_web_ngtv = 2130903324;
    public static final int welvovo_weibo_friends = 2130903325;
    public static final int welvovo_weibo_friends_item = 2130903326;
    public static final int welvovo_weibo_share = 2130903327;
    public static final int welvovo_welcome = 2130903328;
    public static final int welvovo_ycjt_home = 2130903329;
    /**
     * Highest value in the class, 2130903330, which is 2130903040 plus 290; with no gaps, that
     * makes 291 layout constants in all.
     */
    public static final int welvovo_ycjt_home_listitem = 2130903330;
}
