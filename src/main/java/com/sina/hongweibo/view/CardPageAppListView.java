/*
 * Keeps the LIKE item's count in the page app list in step with like and unlike notifications
 * received as an Observer. bindItem remembers the LIKE item and its badge, and update changes the
 * stored count by one and rebinds that item.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.ItemType;
import com.sina.hongweibo.model.RecommendItem;

import java.util.Observable;
import java.util.Observer;

public class CardPageAppListView extends CardAppListView implements Observer {
    private RecommendItem likeInfo;
    private View likeItem;
    private ImageView likeBadge;

    public CardPageAppListView(Context context) {
        super(context);
    }

    public CardPageAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindItem(View itemView, RecommendItem item) {
        if (item.getItemType() == ItemType.LIKE) {
            likeInfo = item;
            likeItem = itemView;
            likeBadge = (ImageView) likeItem.findViewById(R.id.image_new);
        }
        super.bindItem(itemView, item);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications that come before the LIKE item is bound, or that carry anything other than
        // a Boolean, are ignored.
        if (likeInfo == null || likeItem == null) {
            return;
        }
        if (!(data instanceof Boolean)) {
            return;
        }
        int likeNum;
        try {
            // A count that is not a plain integer string is left untouched; for example "5"
            // becomes "6" on true and "4" on false, while "0" on false stays "0".
            likeNum = Integer.parseInt(likeInfo.getCount());
        } catch (NumberFormatException e) {
            return;
        }
        if ((Boolean) data) {
            likeInfo.setCount("" + (likeNum + 1));
        } else {
            if (likeNum > 0) {
                likeInfo.setCount("" + (likeNum - 1));
            }
        }
        // Rebinding goes through this class's bindItem, which reassigns the same LIKE fields
        // before the base class redraws the count; the badge is hidden afterwards.
        bindItem(likeItem, likeInfo);
        likeBadge.setVisibility(View.GONE);
    }
}
