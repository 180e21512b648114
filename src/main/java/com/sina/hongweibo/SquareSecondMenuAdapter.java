/*
 * List adapter for the square's second menu. Its row count follows activity.bottomItems.length,
 * and each row is inflated from squaretoplistversion with a fixed string and background chosen by
 * position. Row 0 gets the top background, row 2 the bottom one, and row 1 the plain selector.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class SquareSecondMenuAdapter extends BaseAdapter {
    // 上下文对象
    private Context        context;

    // 列表项的文字
    TextView                label;

    private final RegisterSquareActivity activity;

    public SquareSecondMenuAdapter(RegisterSquareActivity activity, Context context){
        super();
        this.activity = activity;
        this.context = context;
    }

    // 获得菜单总数
    @Override
    public int getCount() {
        // The count comes from the activity's array, but row text comes from the fixed strings
        // below, so the two have to be kept in step.
        return activity.bottomItems.length;
    }

    // 获得菜单的某项
    @Override
    public Object getItem(int position) {
        // Returns the position itself, so the item and its id are both the row index.
        return position;
    }

    // 获得菜单项id
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 获得显示出来的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and the passed convertView is not read.
        View layout = inflater.inflate(R.layout.squaretoplistversion, null);
        // label holds only the last bound row's text view and is overwritten on each call.
        label = (TextView) layout.findViewById(R.id.squareversionsummarytxt);

        // Only positions 0 to 2 are styled; any further rows keep the layout's defaults.
        if (position == 0) {
            label.setText(activity.getString(R.string.pref_push_mingl));
            layout.setBackgroundResource(R.drawable.list2_topitem_bg);
        } else if (position == 1) {
            label.setText(activity.getString(R.string.pref_push_micr));
            layout.setBackgroundResource(R.drawable.list2_bg_selector);
        } else if (position == 2) {
            label.setText(activity.getString(R.string.pref_push_phonecontract));
            layout.setBackgroundResource(R.drawable.list2_bottomitem_bg);
        }

        return layout;
    }

}
