/*
 * Shows a row of five attitude icons and a retweet toggle, inflated from a layout into this
 * LinearLayout. Construction reads the saved retweet flag from shared preferences, tags each icon
 * with its position and paints themed defaults through applyTheme. loadImages later swaps each
 * icon's tag for an attitude id and either shows a big image already on disk or starts a
 * LoadAttitudeImagesTask for it. Clicks on the five icons go to the listener given to
 * setViewClikcListener, while the retweet row is handled here, and its state is written back to
 * preferences on each toggle.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AttitudeItem;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sudroid.android.FileUtil;

public class ExpressAttitudeBarView extends LinearLayout implements View.OnClickListener{

	/**
	 * Holds the icon views in order, first to fifth; loadImages pairs index i of this list with
	 * index i of the attitude list.
	 */
	private List iconViews = new ArrayList();
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ImageView thirdIcon;
	private ImageView fourthIcon;
	private ImageView fifthIcon;
	private ImageView retweetIcon;
	private View retweetView;
	ImageLoader imageCache;
	/**
	 * Theme name seen by the last applyTheme pass; it starts null, so the first pass always
	 * repaints.
	 */
	private String lastTheme;
	private ThemeManager themeManager;
	/**
	 * Defaults to true and is then replaced in initViews by the saved preference, so a missing
	 * preference means checked.
	 */
	private boolean retweetChecked = true;
	private SharedPreferences prefs;
	private OnClickListener clickListener;
	/**
	 * Either dark or normal, set once in initViews; it selects the directory that loadImages
	 * builds attitude image paths from.
	 */
	String themeName ="";
	
	public ExpressAttitudeBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ExpressAttitudeBarView(Context context) {
		super(context);
		initViews();
	}
	
	public boolean isRetweetChecked() {
		return retweetChecked;
	}
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.express_attitude_bar_view, this);
		themeManager = ThemeManager.getInstance(getContext());
		// Only a theme name equal to the first entry of Constants.themePackages gives dark; every
		// other name gives normal.
		if(Constants.themePackages[0].equals(ThemeManager.getInstance(getContext()).getThemeName())){
			themeName="dark";
		}else{
			themeName="normal";
		}
		imageCache = ImageLoader.getInstance(getContext().getApplicationContext());
		prefs = getContext().getSharedPreferences("KEY_ATTITUDEPIC_VERSION", Context.MODE_PRIVATE);
		retweetChecked = prefs.getBoolean("key_expressatti_retweetblog", retweetChecked);
		
		firstIcon = (ImageView) findViewById(R.id.first_icon);
		// Tag and image level both start as the icon's position, 1 for the first up to 5 for the
		// fifth; loadImages later replaces the tag with an attitude id.
		firstIcon.setTag(1);
		firstIcon.setImageLevel(1);
		iconViews.add(firstIcon);
		secondIcon = (ImageView) findViewById(R.id.second_icon);
		secondIcon.setTag(2);
		secondIcon.setImageLevel(2);
		iconViews.add(secondIcon);
		thirdIcon = (ImageView) findViewById(R.id.third_icon);
		thirdIcon.setTag(3);
		thirdIcon.setImageLevel(3);
		iconViews.add(thirdIcon);
		fourthIcon = (ImageView) findViewById(R.id.fourth_icon);
		fourthIcon.setTag(4);
		fourthIcon.setImageLevel(4);
		iconViews.add(fourthIcon);
		fifthIcon = (ImageView) findViewById(R.id.fifth_icon);
		fifthIcon.setTag(5);
		fifthIcon.setImageLevel(5);
		iconViews.add(fifthIcon);
		retweetIcon = (ImageView)  findViewById(R.id.retweet_icon);
		
		retweetView =  findViewById(R.id.retweet_view);
		retweetView.setOnClickListener(this);
		// Runs after every view is found, because it paints the retweet icon and each entry in
		// iconViews.
		applyTheme();
	}
	
	/**
	 * The checked drawable shows only when the bar is enabled and the saved flag is set. Disabling
	 * shows unchecked but leaves retweetChecked unchanged, and the row stops taking clicks.
	 */
	public void setRetweetEnabled(boolean enable) {
		if(enable && retweetChecked){
			this.retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_checked));
		}else{
			this.retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_unchecked));
		}
		this.retweetView.setClickable(enable);
	}
	
	private void applyTheme() {
		// Repaints only after a theme change; icons get the themed default picture, which replaces
		// any attitude bitmap already shown.
		if (!themeManager.getThemeName().equals(lastTheme)) {
			lastTheme = themeManager.getThemeName();
			ImageView shadow = (ImageView) findViewById(R.id.shader_view);
			shadow.setImageDrawable(themeManager.getDrawable(R.drawable.listview_shader));
			if(retweetChecked){
				retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_checked));
			}else{
				retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_unchecked));
			}
			for (int i = 0; i < iconViews.size(); i++) {
				ImageView iconView = (ImageView) iconViews.get(i);
				iconView.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_pic_default));
				
			}
		}
	}
	/**
	 * A null listener is ignored and any earlier one stays. The retweet row is not touched and
	 * keeps this view as its listener.
	 */
	public void setViewClikcListener(
			OnClickListener l
			) {
		if (l != null) {
			clickListener = l;
			firstIcon.setOnClickListener(clickListener);
			secondIcon.setOnClickListener(clickListener);
			fourthIcon.setOnClickListener(clickListener);
			thirdIcon.setOnClickListener(clickListener);
			fifthIcon.setOnClickListener(clickListener);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the retweet row is routed here. The icon switches to the opposite state first, then
		// the flag flips and is committed at once, so the next bar built reads the new value.
		if(v.getId()==R.id.retweet_view){
			if(!retweetChecked){
				retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_checked));
			}else{
				retweetIcon.setImageDrawable(themeManager.getDrawable(R.drawable.attitude_retweet_unchecked));
			}
			retweetChecked=!retweetChecked;
			prefs.edit().putBoolean("key_expressatti_retweetblog", retweetChecked).commit();
		}
		
	}

	/**
	 * Icon i reads the attitude at index i, so the list needs at least as many entries as
	 * iconViews holds, which is five.
	 */
	public void loadImages(List listAttitude,int pixcelDensity) {

		if (listAttitude != null && listAttitude.size() >= 0) {

			for (int i = 0; i < iconViews.size(); i++) {
				
				ImageView iconView = (ImageView) iconViews.get(i);
				int attitudeId = ((AttitudeItem)listAttitude.get(i)).getId();
				iconView.setTag(attitudeId);
				// A path is the size directory for this density and theme followed by the attitude
				// id; for attitude 7 it is the big directory path with 7 appended.
				String bigDirPath = imageCache.buildAttitudePicPath("big", pixcelDensity, themeName);
				String bigImagePath = bigDirPath + attitudeId;
				String smallDirPath = imageCache.buildAttitudePicPath("small", pixcelDensity, themeName);
				String smallImagePath = smallDirPath + attitudeId;
				// A download starts when either the big or the small file is missing, or when the
				// big file exists but gives no usable bitmap. Otherwise the big bitmap is shown
				// directly, and the small file is not read here.
				if((!FileUtil.doesExisted(bigImagePath))||(!FileUtil.doesExisted(smallImagePath))){
					new LoadAttitudeImagesTask(this).execute(listAttitude.get(i), bigDirPath,smallDirPath);
				}else {
					Bitmap bmpbig = imageCache.loadBitmap(bigImagePath);
					if(bmpbig==null||bmpbig.isRecycled()){
						new LoadAttitudeImagesTask(this).execute(listAttitude.get(i), bigDirPath,smallDirPath);
					}else{
						iconView.setImageBitmap(bmpbig);
					}
				}
			}
		}
	}

}
