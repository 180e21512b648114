/*
 * Maps 60 style names to int constants whose literal values fill 2131623936 to 2131623995, each
 * number used exactly once. Unlike the layout table, the fields appear in name order but the
 * values do not follow it, so a value cannot be worked out from a field's position. Every field is
 * a compile-time constant and is inlined into the code that reads it.
 */
package com.sina.hongweibo;

public final class R$style {
    public static final int ContentOverlay = 2131623953;
    /**
     * Dialog_Anim (2131623964) and dialog_Anim (2131623980) differ only in case. Java identifiers
     * are case-sensitive, so they are two fields with separate values, as are Dialog_Fullscreen
     * and dialog_fullscreen.
     */
    public static final int Dialog_Anim = 2131623964;
    public static final int Dialog_Fullscreen = 2131623963;
    public static final int MyAnimationActivity = 2131623955;
    public static final int Theme_CustomDialog = 2131623941;
    /**
     * Transparent (2131623952) and transparent (2131623995, the highest value in this class) are
     * likewise two distinct fields.
     */
    public static final int Transparent = 2131623952;
    public static final int TransparentContentOverlay = 2131623954;
    public static final int TransparentDialog = 2131623943;
    public static final int WheelDialog = 2131623990;
    public static final int bottom_toolbar_style = 2131623965;
    public static final int cantacts_small_portrait = 2131623974;
    public static final int cantacts_small_portrait_mask = 2131623975;
    public static final int chat_content = 2131623971;
    public static final int chat_loadmore = 2131623972;
    public static final int chat_portrait_mask = 2131623969;
    public static final int chat_time = 2131623973;
    public static final int contacts_grouplist_item_num_textview = 2131623959;
    public static final int detail_btn_left = 2131623944;
    public static final int detail_btn_middle = 2131623945;
    public static final int detail_btn_right = 2131623946;
    public static final int dialog_Anim = 2131623980;
    public static final int dialog_fullscreen = 2131623979;
    public static final int dialogstyle = 2131623949;
    public static final int grouplist_item_textview = 2131623958;
    public static final int main_tab_bottom = 2131623942;
    public static final int market_AppTheme = 2131623937;
    public static final int market_checkBox = 2131623940;
    public static final int market_download_button = 2131623939;
    public static final int market_popup_window_animation = 2131623938;
    /**
     * Lowest value in the class; the five market_ styles together take 2131623936 to 2131623940,
     * the first five numbers of the range.
     */
    public static final int market_starRatingBar = 2131623936;
    public static final int message_btn = 2131623948;
    public static final int message_group_btn = 2131623947;
    public static final int notice_portrait = 2131623976;
    public static final int notice_portrait_mask = 2131623978;
    public static final int notice_portrait_round = 2131623977;
    /**
     * This page_share_dialog (2131623992) is a different field from the layout constant of the
     * same name (2130903180); the class qualifier decides which number is read.
     */
    public static final int page_share_dialog = 2131623992;
    public static final int regist_square_list_item_textview_title = 2131623957;
    public static final int scrollbars_none = 2131623991;
    public static final int search_radiobutton_user = 2131623951;
    public static final int search_radiobutton_weibo = 2131623950;
    public static final int selectorDialog = 2131623981;
    public static final int selectorDialogNoAni = 2131623982;
    public static final int small_portrait = 2131623966;
    public static final int small_portrait_mask = 2131623968;
    public static final int small_portrait_original = 2131623967;
    public static final int suggestion_item_textview = 2131623960;
    public static final int suggestion_item_title = 2131623961;
    public static final int transparent = 2131623995;
    public static final int user_info_detail_arrow = 2131623987;
    public static final int user_info_detail_content = 2131623986;
    public static final int user_info_detail_honor = 2131623989;
    public static final int user_info_detail_item = 2131623983;
    public static final int user_info_detail_name = 2131623984;
    public static final int user_info_detail_text = 2131623988;
    public static final int user_info_detail_verify_name = 2131623985;
    public static final int userinfo_panel_textview_count = 2131623962;
    public static final int userinfo_panel_textview_title = 2131623956;
    public static final int userinfo_square_cell = 2131623970;
    public static final int welvovo_PopupAnimation = 2131623993;
    public static final int welvovo_dialogPop = 2131623994;
}
