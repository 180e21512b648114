/*
 * Adapts the accounts held by an AccountManager activity to a list, with one extra row at the end
 * for adding a new account. The constructor and each notifyDataSetChanged call copy the activity's
 * accounts and selectionStates collections into private lists. The list therefore shows a snapshot
 * until the next notify. getView builds a new view on every call and never reuses convertView.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.view.AccountListItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AccountManagerListAdapter extends BaseAdapter {
	/**
	 * Snapshot of accountManager.accounts; accountIds holds the selectionStates entries, read at
	 * the same position in getView.
	 */
	private List accounts;
	private List accountIds;
	final AccountManager accountManager;

	@SuppressWarnings("unchecked")
	public AccountManagerListAdapter(AccountManager accountManager) {
		super();

		this.accountManager = accountManager;
		accounts = new ArrayList(accountManager.accounts.size());
		accountIds = new ArrayList(accountManager.accounts.size());

		loadAccounts();
	}

	@Override
	public int getCount() {
		// The extra 1 is the add-account row; with two accounts the count is 3 and position 2 is
		// that row.
		return (accounts == null) ? 1 : accounts.size() + 1;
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
		View result = null;
		// The position one past the last account is the add-account row, inflated and themed from
		// ThemeManager with its check flag hidden.
		if (position == accounts.size()) {
			ThemeManager tm = ThemeManager.getInstance(accountManager);
			result = ((LayoutInflater) accountManager.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.accountlistitemview, null);

			ImageView iconImageView = (ImageView) result.findViewById(R.id.icon);
			TextView nameTextView = (TextView) result.findViewById(R.id.name);
			ImageView checkImageView = (ImageView) result.findViewById(R.id.flag);
			iconImageView.setImageDrawable(tm.getDrawable(2130837513));
			nameTextView.setText(R.string.add_new_account);
			nameTextView.setTextColor(tm.getColor(R.color.account_item_name));
			nameTextView.setPadding(0, 18, 0, 18);
			checkImageView.setVisibility(View.INVISIBLE);
			result.setBackgroundDrawable(tm.getDrawable(2130838326));

		} else {
			// Account rows cast the selectionStates entry at the same position to Integer, so that
			// collection must hold Integers and be at least as long as accounts.
			result = new AccountListItemView(accountManager, (AccountInfo) accounts.get(position),
					(Integer) accountIds.get(position), accountManager);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private void loadAccounts() {
		accounts.clear();
		accountIds.clear();
		if (accountManager.accounts != null) {
			Iterator it = accountManager.accounts.iterator();
			while (it.hasNext()) {
				accounts.add(it.next());
			}
		}
		if (accountManager.selectionStates != null) {
			Iterator it = accountManager.selectionStates.iterator();
			while (it.hasNext()) {
				accountIds.add(it.next());
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reload before notifying so the list view sees the new snapshot when it asks again for
		// the count and views.
		loadAccounts();
		super.notifyDataSetChanged();
	};

}
