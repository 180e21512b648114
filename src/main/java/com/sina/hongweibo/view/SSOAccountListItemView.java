/*
 * Shows one account row with its username and an icon chosen by type, and reports clicks on the
 * row to a PageLoadListener with that username.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.model.AccountInfo;

public class SSOAccountListItemView extends LinearLayout implements View.OnClickListener {

    private AccountInfo account;
    private TextView nameView;
    private TextView actionView;
    private Activity activity;

    private PageLoadListener listener;

    
    /**
     * The activity supplies the layout inflater; type picks the icon and listener receives clicks.
     */
    public SSOAccountListItemView(Activity activity, AccountInfo account, int type, PageLoadListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.account = account;

        LayoutInflater layoutInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Types 0 and 1 inflate the same item layout and differ only in the image placed in the
        // delete_icon view.
        switch (type) {
            case 0:
                layoutInflater.inflate(R.layout.account_management_item, this);
                ImageView deleteIconView = (ImageView) findViewById(R.id.delete_icon);
                deleteIconView.setImageDrawable(getResources().getDrawable(R.drawable.m_label_icon5));
                break;
            case 1:
                layoutInflater.inflate(R.layout.account_management_item, this);
                ImageView importIconView = (ImageView) findViewById(R.id.delete_icon);
                importIconView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_enterprise_smal));
                break;
        }

        nameView = (TextView) findViewById(R.id.item_name_txt);
        nameView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        nameView.setText(account.username);

    }

    @Override
    public void onClick(View v) {

        // Only clicks whose source is this row are handled, so it works when set as its own click
        // listener; the username is passed to onPageLoaded with 0 as the first argument.
        if (v == this) {

            if (account != null)
                listener.onPageLoaded(0, account.username);
        }

    }

}
