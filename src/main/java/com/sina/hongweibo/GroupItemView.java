/*
 * Builds one row of the group selection list. It inflates selectgroupitemview into itself, shows
 * the group title, and draws a check icon that follows the entry's selected flag. Colours and
 * drawables come from the activity's themeManager. Clicks on the checkable area go to
 * GroupItemClickListener, which toggles the flag and calls refreshCheckIcon.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;

class GroupItemView extends LinearLayout
{

    public GroupItemView(SelectGroupActivity selectgroupactivity, Context context, GroupEntry groupentry)
    {
        super(context);
        activity = selectgroupactivity;
        initView(context, groupentry);
    }

    private void initView(Context context, GroupEntry groupentry)
    {
        this.context = context;
        group = groupentry;
        // Inflation has to come first, because every findViewById below searches the views this
        // call adds.
        activity.inflater.inflate(R.layout.selectgroupitemview, this);
        layout = (RelativeLayout)findViewById(2131755380);
        titleText = (TextView)findViewById(2131756044);
        titleText.setHint(R.string.editgroup_item_hint);
        arrowIcon = (ImageView)findViewById(2131755064);
        checkIcon = (ImageView)findViewById(2131756043);
        findViewById(2131756042).setOnClickListener(new GroupItemClickListener(this));
        // setGroup needs titleText, and refreshView needs titleText, arrowIcon and checkIcon, so
        // both run only after the lookups.
        setGroup(groupentry);
        refreshView();
    }

    private void refreshView()
    {
        setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));
        refreshCheckIcon();
        titleText.setTextColor(activity.themeManager.getColor(R.color.blog_item_content_text));
        titleText.setHintTextColor(activity.themeManager.getColor(R.color.blog_item_sub_content_text));
        arrowIcon.setBackgroundDrawable(activity.themeManager.getDrawable(2130837769));
    }

    /**
     * Package-private so GroupItemClickListener can redraw the row after a toggle. It picks one of
     * two theme drawables from group.selected.
     */
    final void refreshCheckIcon()
    {
        if(group.selected)
            checkIcon.setBackgroundDrawable(activity.themeManager.getDrawable(2130838219));
        else
            checkIcon.setBackgroundDrawable(activity.themeManager.getDrawable(2130838218));
    }

    private void setGroup(GroupEntry groupentry)
    {
        group = groupentry;
        titleText.setText(groupentry.group.title);
    }

    private ImageView arrowIcon;
    private ImageView checkIcon;
    private Context context;
    GroupEntry group;
    private RelativeLayout layout;
    private TextView titleText;
    final SelectGroupActivity activity;
}
