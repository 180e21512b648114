/*
 * Pairs eight int arrays with index constants. Each array, filled once in the static initializer,
 * lists attribute ids, and each Name_attr constant gives the position of one attribute inside the
 * array called Name. The index constants are compile-time constants inlined into callers, while
 * the arrays are read at run time, which runs the initializer first. Across all arrays the entries
 * that are not android_ cover 2130771968 to 2130771991, each number appearing once.
 */
package com.sina.hongweibo;

public final class R$styleable {
    public static final int LoadingImageView_progress_color = 0;
    public static final int Market_BoaderImageView_boader_color = 0;
    public static final int Market_BoaderImageView_inner_boader_color = 1;
    /**
     * The two android_ entries sit at positions 0 and 1 and hold the two smaller values, 16842948
     * for orientation and 16842964 for background; the seven other attributes follow at positions
     * 2 to 8.
     */
    public static final int Market_CirclePageIndicator_android_background = 1;
    public static final int Market_CirclePageIndicator_android_orientation = 0;
    /**
     * centered is index 8, the last slot, so it reads circlePageIndicatorAttrs[8] = 2130771990,
     * although its field is declared before the other non-android attributes.
     */
    public static final int Market_CirclePageIndicator_centered = 8;
    public static final int Market_CirclePageIndicator_fillColor = 2;
    public static final int Market_CirclePageIndicator_pageColor = 3;
    public static final int Market_CirclePageIndicator_radius = 4;
    public static final int Market_CirclePageIndicator_snap = 5;
    public static final int Market_CirclePageIndicator_strokeColor = 6;
    public static final int Market_CirclePageIndicator_strokeWidth = 7;
    /**
     * Index order differs from name order here: left_type 0, right_type1 1, right_type2 2,
     * middle_text_id 3, middle_text 4, matching titleBarAttrs entries 2130771977 to 2130771981.
     */
    public static final int Market_TitleBar_left_type = 0;
    public static final int Market_TitleBar_middle_text = 4;
    public static final int Market_TitleBar_middle_text_id = 3;
    public static final int Market_TitleBar_right_type1 = 1;
    public static final int Market_TitleBar_right_type2 = 2;
    public static final int Market_ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int NavigaterPageIndex_indexPadding = 1;
    public static final int NavigaterPageIndex_paddingBottom = 0;
    public static final int PullDownView_needAD = 0;
    public static final int TabView_drawablePadding = 1;
    /**
     * TabView_text is 3, so it selects tabViewAttrs[3] = 2130771972; reordering an array without
     * renumbering its index constants would make every such lookup fetch a different attribute.
     */
    public static final int TabView_text = 3;
    public static final int TabView_textSize = 0;
    public static final int TabView_toastBackgroundType = 4;
    public static final int TabView_toastTextSize = 2;
    public static final int[] LoadingImageView;
    public static final int[] Market_BoaderImageView;
    public static final int[] Market_CirclePageIndicator;
    public static final int[] Market_TitleBar;
    public static final int[] Market_ViewPagerIndicator;
    public static final int[] NavigaterPageIndex;
    public static final int[] PullDownView;
    public static final int[] TabView;

    static {
        // Each array is built in a local and then assigned once to its final field, as a blank
        // static final must be assigned exactly once in the class initializer; within every array
        // the ids rise with position.
        int[] loadingImageViewAttrs = new int[1];
        loadingImageViewAttrs[0] = 2130771968;
        LoadingImageView = loadingImageViewAttrs;
        int[] boaderImageViewAttrs = new int[2];
        boaderImageViewAttrs[0] = 2130771982;
        boaderImageViewAttrs[1] = 2130771983;
        Market_BoaderImageView = boaderImageViewAttrs;
        int[] circlePageIndicatorAttrs = new int[9];
        circlePageIndicatorAttrs[0] = 16842948;
        circlePageIndicatorAttrs[1] = 16842964;
        circlePageIndicatorAttrs[2] = 2130771984;
        circlePageIndicatorAttrs[3] = 2130771985;
        circlePageIndicatorAttrs[4] = 2130771986;
        circlePageIndicatorAttrs[5] = 2130771987;
        circlePageIndicatorAttrs[6] = 2130771988;
        circlePageIndicatorAttrs[7] = 2130771989;
        circlePageIndicatorAttrs[8] = 2130771990;
        Market_CirclePageIndicator = circlePageIndicatorAttrs;
        int[] titleBarAttrs = new int[5];
        titleBarAttrs[0] = 2130771977;
        titleBarAttrs[1] = 2130771978;
        titleBarAttrs[2] = 2130771979;
        titleBarAttrs[3] = 2130771980;
        titleBarAttrs[4] = 2130771981;
        Market_TitleBar = titleBarAttrs;
        int[] viewPagerIndicatorAttrs = new int[1];
        viewPagerIndicatorAttrs[0] = 2130771991;
        Market_ViewPagerIndicator = viewPagerIndicatorAttrs;
        int[] navigaterPageIndexAttrs = new int[2];
        navigaterPageIndexAttrs[0] = 2130771975;
        navigaterPageIndexAttrs[1] = 2130771976;
        NavigaterPageIndex = navigaterPageIndexAttrs;
        int[] pullDownViewAttrs = new int[1];
        pullDownViewAttrs[0] = 2130771974;
        PullDownView = pullDownViewAttrs;
        int[] tabViewAttrs = new int[5];
        tabViewAttrs[0] = 2130771969;
        tabViewAttrs[1] = 2130771970;
        tabViewAttrs[2] = 2130771971;
        tabViewAttrs[3] = 2130771972;
        tabViewAttrs[4] = 2130771973;
        TabView = tabViewAttrs;
    }
}
