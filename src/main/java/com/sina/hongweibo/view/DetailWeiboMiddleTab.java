/*
 * A tab bar with three tabs tagged 0, 1 and 2, where clicks and setSelectedTab go through
 * selectTab to show the chosen tab's arrow icon. onClick also reports the change to the
 * ViewRangeListener. The tabs display counts stored in firstCount, secondCount and thirdCount.
 * Each update method treats a negative value in its own way: it may fall back to the stored value,
 * show zero, or show the value as passed. When hideRedirect is set, the first tab is hidden
 * whenever the bar is made visible.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ProfileCounts;
import com.sina.hongweibo.util.AppUtils;

/**
 * 微博详情页中间的tab栏
 */
public class DetailWeiboMiddleTab extends LinearLayout implements View.OnClickListener 
{
	private TextView firstTab;
	private TextView secondTab;
	private LinearLayout thirdTab;
	private TextView thirdTabLabel;
	private ImageView thirdTabIcon;
	/** 三个tab下方的icon */
	private ImageView[] tabIcons = new ImageView[3];
	/**
	 * Last accepted counts, used as fallbacks when an update passes a negative value.
	 */
	private int secondCount;
	private int firstCount;
	private int thirdCount;
	/** 第四个数值 */
	private int fourthCount;
	/** 当前选择的tab */
	protected int selectedTab;
	/** tab切换监听 */
	private ViewRangeListener checkedListener;
	
	protected Context context;
	
	/**
	 * Read only in setVisibility, so it takes effect the next time the bar is made VISIBLE.
	 */
	private boolean hideRedirect = false;

	public DetailWeiboMiddleTab(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public DetailWeiboMiddleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Must be set before any tab is clicked, because onClick calls it without a null check.
	 */
	public void setCheckedChangeListener(ViewRangeListener listener) {
		checkedListener = listener;
	}

	/**
	 * Updates the selection visuals without notifying the listener, unlike a click.
	 */
	public void setSelectedTab(int tab) {
		selectedTab = tab;
		selectTab(selectedTab);
	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detail_middle_tab, this);
		
		// 获得三个tab页面控件
		firstTab = (TextView) findViewById(R.id.detail_sidebar_button_one);
		// The tags 0 to 2 are what onClick reads and what selectTab finds with findViewWithTag, so
		// they must stay matched to the tab indexes.
		firstTab.setTag(Integer.valueOf(0));
        // 找到tab项的点击事件监听
		firstTab.setOnClickListener(this);

		secondTab = (TextView) findViewById(R.id.detail_sidebar_button_two);
		secondTab.setTag(Integer.valueOf(1));
		secondTab.setOnClickListener(this);

		thirdTab = (LinearLayout) findViewById(R.id.detail_sidebar_button_three);
		thirdTab.setTag(Integer.valueOf(2));
		thirdTab.setOnClickListener(this);
		thirdTabLabel = (TextView) findViewById(R.id.detail_sidebar_button_three_text);

		// 找到下面装icon的容器
		tabIcons[0] = (ImageView) findViewById(R.id.sidebar_button_one_arrow);
		tabIcons[1] = (ImageView) findViewById(R.id.sidebar_button_two_arrow);
		tabIcons[2] = (ImageView) findViewById(R.id.sidebar_button_three_arrow);

		thirdTabIcon = (ImageView) findViewById(R.id.sidebar_button_three_image);

		applyTheme();
	}

    /**
     * 更新三个tab的数值显示
     *
     * @param secondValue 第二个tab的数值
     * @param firstValue 第一个tab的数值
     * @param thirdValue 第三个tab的数值
     */
	public void setUiDisplay(int secondValue, int firstValue, int thirdValue) 
	{
        this.secondCount = secondValue;
        this.firstCount = firstValue;
        this.thirdCount = thirdValue;
		// Negative values are stored unchanged but displayed as 0; for example, firstValue -1
		// shows "0" while firstCount stays -1.
		String firstText = AppUtils.formatNumber(this.firstCount < 0 ? 0 : this.firstCount);
		firstTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_first_N), firstText));
		String secondText = AppUtils.formatNumber(this.secondCount < 0 ? 0 : this.secondCount);
		secondTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_second_N), secondText));
		String thirdText = AppUtils.formatNumber(this.thirdCount >= 0 ? this.thirdCount : 0);
		thirdTabLabel.setText(thirdText);

		applyTheme();
	}

	private void applyTheme() {
		ThemeManager theme = ThemeManager.getInstance(context);
		firstTab.setTextColor(theme.getColorStateList(R.color.home_eyebar_text));
		secondTab.setTextColor(theme.getColorStateList(R.color.home_eyebar_text));
		thirdTab.setBackgroundDrawable(theme.getDrawable(R.drawable.bg_repost));
		thirdTabLabel.setTextColor(theme.getColor(R.color.card_button_action_text_color));
		((ImageView) findViewById(R.id.sidebar_button_three_image)).
		setImageDrawable(theme.getDrawable(
				R.drawable.bg_detail_home_eyebar_repost_icon));
		tabIcons[0].setImageDrawable(theme
				.getDrawable(R.drawable.detail_sidebar_button_one_arrow));
		tabIcons[1].setImageDrawable(theme
				.getDrawable(R.drawable.detail_sidebar_button_one_arrow));
		tabIcons[2].setImageDrawable(theme
				.getDrawable(R.drawable.detail_sidebar_button_one_arrow));
		
		((ImageView) findViewById(R.id.home_eyebar_line2)).
				setImageDrawable(theme.getDrawable(R.drawable.detail_sidebar_line));
		((ImageView) findViewById(R.id.home_eyebar_line1)).
			setImageDrawable(theme.getDrawable(R.drawable.detail_sidebar_line2));
		
	}

    /**
     * 保存并显示三个tab的数值
     *
     * @param secondValue 第二个tab的数值
     * @param firstValue 第一个tab的数值
     * @param thirdValue 第三个tab的数值
     */
	public void updateCounts(int secondValue, int firstValue, int thirdValue) 
	{
        this.secondCount = secondValue;
        this.firstCount = firstValue;
        this.thirdCount = thirdValue;
		// setUiDisplay assigns the same three fields again, so this call has the same effect as
		// calling it directly.
		setUiDisplay(secondValue, firstValue, thirdValue);
	}
	
	/**
	 * counts must be non-null. A negative first or second count keeps and shows the stored value.
	 * The third count is taken only when the new second is at least the stored third. Example:
	 * stored third 5 with second 3 and third 8 keeps and shows 5; second 10 and third 8 stores and
	 * shows 8.
	 */
	public void updateFromCounts(ProfileCounts counts) {
		int first = counts.firstCount;
		int second = counts.secondCount;
		int third = counts.thirdCount;
		if(first < 0){
			first = this.firstCount;
		}else{
			this.firstCount = first;		
		}
		int shownSecond;
		if(second < 0){
			shownSecond = this.secondCount;
		}else{
			this.secondCount = second;
			shownSecond = second;
		}
		if(second >= 0 && second >= this.thirdCount){
			this.thirdCount = third;
		}else{
			third = this.thirdCount;
		}
		secondTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_second_N),AppUtils.formatNumber(shownSecond)));
		firstTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_first_N),AppUtils.formatNumber(first)));
		thirdTabLabel.setText(AppUtils.formatNumber(third));
		// fourthCount is stored only when it is positive and different, and nothing here displays
		// it.
		if(counts.fourthCount > 0 && this.fourthCount != counts.fourthCount){
			this.fourthCount = counts.fourthCount;
		}				
	}
	
	public void setSecondCount(int count){
		// A negative count redisplays the stored second count.
		if(count <0){
			count = this.secondCount;
		}else{
			this.secondCount = count;
		}
		secondTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_second_N),AppUtils.formatNumber(count)));
	}

	public void setFirstCount(int count){
		// A negative count is not stored but is still displayed as passed.
		if(count >= 0){
			this.firstCount = count;
		}		
		firstTab.setText(String.format(getResources().getString(R.string.detail_home_eyebar_first_N),AppUtils.formatNumber(count)));
	}
	
	public void setThirdCount(int count){
		// Stored only when it does not lower the count: with 7 stored, passing 4 shows 4 but keeps
		// 7.
		if(count >= 0 && count >= this.thirdCount){
			this.thirdCount = count;
		}
		thirdTabLabel.setText(AppUtils.formatNumber(count));
	}

    // 改变tab
	@Override
	public void onClick(View v) 
	{
		int tab = (Integer)v.getTag();
        // 点击了不同的tab，就要更新。在去掉同一个页面的重复刷新
		if (tab != selectedTab) 
		{
			selectTab(tab);
			// The listener receives the clicked view, the new tab and the previous tab, because
			// selectedTab is updated only after this call.
			checkedListener.onViewRangeChanged(v, tab, selectedTab);
			selectedTab = tab;
		}
	}

    // 把需要显示的tab从隐藏状态变成显示状态
	private void selectTab(int tab) 
	{
		for (int i = 0; i < 3; i += 1) 
		{
			if (i == tab) 
			{
				tabIcons[i].setVisibility(View.VISIBLE);
				// Tab 2 is never marked selected, even when chosen; only its arrow icon shows.
				if (i == 2) {
					(findViewWithTag(i)).setSelected(false);
				} else {
					(findViewWithTag(i)).setSelected(true);
				}
			} 
			else
			{
				tabIcons[i].setVisibility(View.GONE);
				(findViewWithTag(i)).setSelected(false);
			}
		}
	}
	
	public void setIsHiddenRedirect(boolean hidden) {
		hideRedirect = hidden;
	}
	
	@Override
	public void setVisibility(int visibility) 
	{
		super.setVisibility(visibility);
		// super runs first, then the first tab and its separator are hidden; nothing in this class
		// shows them again.
		if (hideRedirect && visibility == View.VISIBLE) 
		{
			firstTab.setVisibility(View.GONE);
			findViewById(R.id.home_eyebar_line1).setVisibility(View.GONE);
		}
	}

}
