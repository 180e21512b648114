/*
 * Supplies the search result list for the activity's current tab: rows come from
 * activity.resultLists[currentTab], followed by one footer row. Tab 0 renders cards, each with a
 * view class chosen by card type and built by reflection. Tab 1 renders Mblog rows and tab 2
 * renders UserInfo rows, and each tab reuses convertView when it can. items is a copy of the
 * current tab's list, rebuilt by syncItems in the constructor and on every notifyDataSetChanged,
 * so the activity must call notifyDataSetChanged after it changes the tab or the lists.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MblogCard;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.view.BaseCardView;
import com.sina.hongweibo.view.CardButtonView;
import com.sina.hongweibo.view.CardConfig;
import com.sina.hongweibo.view.CardMblogView;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.UserInfoListItemView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

class SearchResultAdapter extends BaseAdapter
{

    /**
     * Counts the rows of items plus one footer, or gives 0 when the current tab's list is null or
     * empty. Example: 20 results give 21 rows, and position 20 is the footer.
     */
    public int getCount()
    {
    	if(activity.resultLists[activity.currentTab]!=null && activity.resultLists[activity.currentTab].size() != 0){
    		return items.size()+1;
    	}else{
    		return 0;
    	}
    }

    /**
     * getItem returns the boxed position and getItemId the position itself, so rows are identified
     * only by position.
     */
    public Object getItem(int index)
    {
        return Integer.valueOf(index);
    }

    public long getItemId(int index)
    {
        return (long)index;
    }

    /**
     * 功能描述： 按当前Tab显示搜索结果：0为卡片，1为微博，2为用户；列表末尾为页脚。
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View result = null;
        //获取原始的结果对象的列表
    	if (activity.resultLists[activity.currentTab] != null)
    	{
    		//列表最后一个是加载全部结果。
            if(position == activity.resultLists[activity.currentTab].size()){
            	
           	 // On the card tab the footer is a new label view. On the other tabs it is the shared
           	 // footerLayout, which is made invisible rather than removed, so it keeps its space.
           	 if(activity.currentTab == 0){
        		    int labelColor = activity.themeManager.getColor(R.color.card_coupon_text_color);//颜色值
        		    int labelSize = activity.getResources().getDimensionPixelSize(R.dimen.card_plaintext_card_height);//大小
        		    result = activity.createLabelView(R.string.search_support_text, labelColor, labelSize, 10);//创建label_view
        	   }else{
	            	 result = activity.footerLayout;
	            	//结果数目少于cursor时显示页脚，否则隐藏
	                if (activity.resultLists[activity.currentTab].size() < activity.cursor)
	                {
	                    // Example: with cursor 20, 15 results leave the footer visible, while 20
	                    // or more hide it.
	                    result.setVisibility(View.VISIBLE);
	                } else
	                {
	                    result.setVisibility(View.INVISIBLE);
	                }           	   
        	    }
            }else{
         	    //根据Tab来组织列表项
            	switch (activity.currentTab)
        		{
        			case 0 :
        			{
        				Card card = (Card)items.get(position);
        				// getCardClass maps the card type to a view class. A recycled view is
        				// reused only if it is exactly that class; otherwise a new one is built
        				// through the class's Context constructor.
        				Class clz = activity.getCardClass(card.getCardType());
        				
        				if(convertView!= null && convertView.getClass().equals(clz)){
        					result = (BaseCardView)convertView;
        				}else{
                			try
                			{
                				Constructor constructor = clz.getDeclaredConstructor(new Class[]{Context.class});
                				result = ((View)constructor.newInstance(new Object[]{activity}));
                			}catch (Exception ignore) {
                				// Any construction error is swallowed, and the switch is left
                				// before anything is bound.
                				break;
                			}
        				}
        			
        	            // setType gets the reverse of the show type test: a show type of 1 gives
        	            // 0, and any other value gives 1.
        	            if(clz.equals(activity.getCardClass(9))){
        	            	((CardMblogView)result).setConfig(new CardConfig(true, activity.readMode,false));
        	            	int flag = (((MblogCard)card).getShowType() == 1) ? 0 : 1 ;
        	            	((CardMblogView)result).setType(flag);
        	            }else if(clz.equals(activity.getCardClass(6))){
        	            	
        	            	((CardButtonView)result).setSearchMoreCB(activity);
        	            	((CardButtonView)result).setCardPosition(position);
        	            	// Only the button card at activity.replaceIndex shows a progress bar.
        	            	// The flag is set in both cases because a recycled view may still hold
        	            	// the other value.
        	            	if(activity.replaceIndex == position){
        	            		((CardButtonView)result).setShowProgressBar(true);
        	            	}else{
        	            		((CardButtonView)result).setShowProgressBar(false);
        	            	}
        	            }

        	            ((BaseCardView)result).setSourceType("search");
        	            ((BaseCardView)result).setReadMode(activity.readMode);
            		    ((BaseCardView) result).bind(card);
        				break;
        			}
        			case 1 :
        			{
        			    // A recycled row is rebound through CardStateCallback.onStateChanged. If
        			    // the view does not implement it, or rebinding throws, a new
        			    // MBlogListItemView is built instead.
        			    if (convertView == null)
        				{
        				    result = new MBlogListItemView(activity, activity.resultListView, (Mblog)items.get(position), true, true, false, false, activity.readMode, activity.showRemark, false);
        				} else {
        				    try {
        				        ((CardStateCallback)convertView).onStateChanged(items.get(position), true, true, false, activity.readMode, activity.showRemark, false);
        				        result = convertView;
        				    } catch (Exception e) {
        					result = new MBlogListItemView(activity, activity.resultListView, (Mblog)items.get(position), true, true, false, false, activity.readMode, activity.showRemark, false);
        				    }
        				}
        				break;
        			}
        			case 2 :
        			{
        			    if (convertView == null) {
        				result = new UserInfoListItemView(activity, activity.resultListView, (UserInfo)items.get(position), true, activity.readMode, activity.showRemark);
        			    } else {
        				// Rebinding reads the row from resultLists, while a new view reads it from
        				// items. After syncItems, both hold the same objects at each position.
        				try{
        				    ((UserInfoListItemView)convertView).bind(activity.resultLists[activity.currentTab].get(position), true, activity.readMode, activity.showRemark);
        				    result = convertView;
        				} catch (Exception e) {
        				    result = new UserInfoListItemView(activity, activity.resultListView, (UserInfo)items.get(position), true, activity.readMode, activity.showRemark);
        				}
        			    }
        			}

        		} 
            }
    	}
        return result;
    }

	/**
	 * Copies the current tab's result list into a new items list, applying that tab's cast. If the
	 * list is null, or the tab is not 0 to 2, items keeps its previous contents.
	 */
	private void syncItems(){
		switch (activity.currentTab)
		{
			case 0 :
			{
				if(activity.resultLists[activity.currentTab] != null){
					items = new ArrayList(activity.resultLists[activity.currentTab].size());
					items.clear();
			    	if (activity.resultLists[activity.currentTab] != null)
					{
			    	    for (int i=0; i<activity.resultLists[activity.currentTab].size(); i++)
						{
							items.add((Card)activity.resultLists[activity.currentTab].get(i));
						}
					}					
				}
				break;
			}
			case 1 :
			{
				if(activity.resultLists[activity.currentTab] != null){
					items = new ArrayList(activity.resultLists[activity.currentTab].size());
					items.clear();
			    	if (activity.resultLists[activity.currentTab] != null)
					{
			    	    for (int i=0; i<activity.resultLists[activity.currentTab].size(); i++)
						{
							items.add((Mblog)activity.resultLists[activity.currentTab].get(i));
						}
					}					
				}
				break;
			}
			case 2 :
			{
				if(activity.resultLists[activity.currentTab] != null){
					items = new ArrayList(activity.resultLists[activity.currentTab].size());
					items.clear();
			    	if (activity.resultLists[activity.currentTab] != null)
					{
			    	    for (int i=0; i<activity.resultLists[activity.currentTab].size(); i++)
						{
							items.add((UserInfo)activity.resultLists[activity.currentTab].get(i));
						}
					}					
				}
			}
		}
	}
	
    /**
     * items must be resynced before the base class asks the list to redraw; otherwise getView
     * would read the old copy.
     */
    public void notifyDataSetChanged(){
    	syncItems();
    	super.notifyDataSetChanged();
    }



	private List items;
	final SearchResultActivity activity;
	

    public SearchResultAdapter(SearchResultActivity searchresultactivity)
    {
        super();
        activity = searchresultactivity;
        syncItems();
    }    
}
