/*
 * Inflates the user item layout into itself, then looks up the title view, the avatar row and the
 * ids of five avatar image slots; all three constructors run this same setup, and cacheDir records
 * the app's cache directory path.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;

import java.util.ArrayList;
import java.util.List;

public class CardPeopleItemView extends RelativeLayout {

    private TextView titleView;
    private LinearLayout avatarContainer;
    /**
     * Raw List holding boxed Integer ids, so readers must cast each element back to Integer.
     */
    private List avatarIds;

    private String cacheDir;

    public CardPeopleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CardPeopleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CardPeopleItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_item_view, this);
        // Path captured once at construction; it does not follow later changes to the cache
        // location.
        cacheDir = getContext().getCacheDir().getAbsolutePath();
        titleView = (TextView) findViewById(R.id.title);
        avatarContainer = (LinearLayout) findViewById(R.id.linearlayout_pic);
        avatarIds = new ArrayList();
        avatarIds.add(R.id.image);
        avatarIds.add(R.id.image2);
        avatarIds.add(R.id.image3);
        avatarIds.add(R.id.image4);
        avatarIds.add(R.id.image5);
    }
}
