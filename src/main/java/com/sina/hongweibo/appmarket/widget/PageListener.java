package com.sina.hongweibo.appmarket.widget;

import android.support.v4.view.ViewPager;

/**
 * TitlePage监听者
 * 
 * 
 */
public interface PageListener extends ViewPager.OnPageChangeListener {

}
