/*
 * Lists the stored accounts from SSOActivity's static accounts list and adds one trailing "add
 * account" row. getView maps each position either to an SSOAccountListItemView, built from
 * accounts and accountStates at the same index, or to the add row when the position equals the
 * list size or there is no list.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.view.SSOAccountListItemView;

class AccountListAdapter extends BaseAdapter {
	final SSOActivity activity;
	public AccountListAdapter(SSOActivity activity) {
		this.activity=activity;
	}
	@Override
	public int getCount() {
		// The add row is counted on top of the accounts, so a null list still shows one row; e.g.
		// 2 accounts give 3 rows, with positions 0 and 1 as accounts and 2 as the add row.
		return SSOActivity.accounts == null ? 1
				: (SSOActivity.accounts.size() + 1);
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The add row is inflated fresh on every call and convertView is not reused here.
		if (SSOActivity.accounts == null || position == SSOActivity.accounts.size()) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item = inflater
					.inflate(R.layout.account_list_new_item, null);
			ImageView icon = (ImageView) item
					.findViewById(R.id.account_new_image);
			TextView name = (TextView) item
					.findViewById(R.id.account_new_name);
			ImageView arrow = (ImageView) item
					.findViewById(R.id.account_new_arrow);
			icon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.account_add));
			name.setText(R.string.sso_account_new);
			name.setTextColor(activity.getResources().getColor(
					R.color.theme_message_default_text_color));
			name.setPadding(0, 18, 0, 18);
			arrow.setVisibility(View.INVISIBLE);
			item.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.account_item_selector));
			return item;
		} else {
			// accountStates is read at the same index as accounts, so it must hold at least as
			// many entries.
			return new SSOAccountListItemView(activity,
					(AccountInfo) SSOActivity.accounts.get(position),
					(Integer) SSOActivity.accountStates.get(position), activity);
		}
	}
}
