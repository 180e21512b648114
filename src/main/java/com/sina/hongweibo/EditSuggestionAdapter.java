/*
 * Feeds the compose screen's suggestion list from five source lists, one per request type, merged
 * into displayList in a fixed order. setSuggestions stores the new list for its type. It then
 * compares the hidden flag of the first entry in the new list and in each list that may be shown
 * beside it, and drops the loser. It also nulls unrelated lists and rebuilds displayList. When
 * showFooter is set, one extra row past the last suggestion shows emptyView. clearAll empties
 * everything and notifies.
 */
package com.sina.hongweibo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ComposeRequest;
import com.sina.hongweibo.view.SuggestionItemView;

import java.util.ArrayList;
import java.util.List;

final class EditSuggestionAdapter extends BaseAdapter {
	private List primaryList;
	private List secondaryList;
	private List tertiaryList;
	private List quaternaryList;
	private List quinaryList;
	private List displayList;
	/**
	 * Footer row returned for position displayList.size(); built once in the constructor and
	 * reused each time.
	 */
	TextView emptyView;

	/**
	 * Counted only when displayList is non-empty; an empty list reports 0 rows even with the
	 * footer on.
	 */
	boolean showFooter;

	private EditActivity activity;

	@SuppressWarnings("unchecked")
	public EditSuggestionAdapter(EditActivity a) {
		activity = a;
		primaryList = new ArrayList();
		secondaryList = new ArrayList();
		tertiaryList = new ArrayList();
		quaternaryList = new ArrayList();
		quinaryList = new ArrayList();
		displayList = new ArrayList();

		emptyView = new TextView(a, null, R.style.suggestion_item_textview);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(int) a.getResources().getDimensionPixelSize(R.dimen.suggestion_item_height));
		emptyView.setLayoutParams(lp);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(R.string.get_at_from_network);
		emptyView.setTextColor(ThemeManager.getInstance(a).getColor(R.color.more_item_text));
	}

	@Override
	public int getCount() {
		// With 3 suggestions and showFooter true the count is 4, and position 3 is the footer.
		return (displayList != null && !displayList.isEmpty())
				? (showFooter ? displayList.size() + 1 : displayList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		if (position == displayList.size()) {
			result = emptyView;
		} else if (convertView == null || convertView instanceof TextView) {
			result = new SuggestionItemView(activity, (ComposeRequest) displayList.get(position));
		} else {
			result = convertView;
			((SuggestionItemView) result).bind(activity, (ComposeRequest) displayList.get(position));
		}
		return result;
	}

	public void clearAll() {
		if (primaryList != null) {
			primaryList.clear();
		}
		if (secondaryList != null) {
			secondaryList.clear();
		}
		if (tertiaryList != null) {
			tertiaryList.clear();
		}
		if (quaternaryList != null) {
			quaternaryList.clear();
		}
		if (quinaryList != null) {
			quinaryList.clear();
		}

		// displayList is never null, unlike the five source lists, which setSuggestions may set to
		// null.
		displayList.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void setSuggestions(int type, List list) {
		// A null list leaves every list and the display unchanged and sends no notify.
		if (list == null) {
			return;
		}

		switch (type) {
			// 2002 and 2003 exclude each other. If both the new list and the other lead with a
			// non-hidden entry, the other is nulled. If only the new one does, the new list is
			// cleared in place, which empties the caller's list. If the new one leads with a
			// hidden entry, a non-hidden other is nulled. The three user-result lists are always
			// nulled.
			case 2002:

				primaryList = list;

				if (!list.isEmpty() && !((ComposeRequest) list.get(0)).hidden) {
					if (secondaryList != null && !secondaryList.isEmpty()) {
						if (!((ComposeRequest) secondaryList.get(0)).hidden) {
							secondaryList = null;
						} else {
							primaryList.clear();
						}
					}
				} else if (!list.isEmpty() && secondaryList != null && !secondaryList.isEmpty()
						&& !((ComposeRequest) secondaryList.get(0)).hidden) {
					secondaryList = null;
				}

				// empty others
				quinaryList = quaternaryList = tertiaryList = null;
				break;

			case 2003:

				secondaryList = list;

				if (!list.isEmpty() && !((ComposeRequest) list.get(0)).hidden) {
					if (primaryList != null && !primaryList.isEmpty()) {
						if (!((ComposeRequest) primaryList.get(0)).hidden) {
							primaryList = null;
						} else {
							secondaryList = null;
						}
					}
				} else if (!list.isEmpty() && primaryList != null && !primaryList.isEmpty()
						&& !((ComposeRequest) primaryList.get(0)).hidden) {
					primaryList = null;
				}

				// empty others
				quinaryList = quaternaryList = tertiaryList = null;
				break;

			// 2004 goes into quinaryList and nulls quaternaryList, so 2004 and 2006 never show
			// together; the conflict with tertiaryList uses the same first-entry rule but clears
			// lists in place.
			case 2004:

				quaternaryList = null;
				quinaryList = list;

				// empty others
				primaryList = secondaryList = null;

				if (!list.isEmpty() && !((ComposeRequest) list.get(0)).hidden) {
					if (tertiaryList != null && !tertiaryList.isEmpty()) {
						if (!((ComposeRequest) tertiaryList.get(0)).hidden) {
							tertiaryList.clear();
						} else {
							quinaryList.clear();
						}
					}
				} else if (!list.isEmpty() && tertiaryList != null && !tertiaryList.isEmpty()
						&& !((ComposeRequest) tertiaryList.get(0)).hidden) {
					tertiaryList.clear();
				}
				break;

			// 2005 and 2007 share tertiaryList and are checked against quaternaryList, or against
			// quinaryList only when quaternaryList is null or empty. For example, a non-hidden new
			// list against a quaternaryList led by a hidden entry clears tertiaryList, leaving
			// quaternaryList shown.
			case 2005:
			case 2007: {

				tertiaryList = list;

				primaryList = secondaryList = null;

				if (!list.isEmpty() && !((ComposeRequest) list.get(0)).hidden) {
					if (quaternaryList != null && !quaternaryList.isEmpty()) {
						if (!((ComposeRequest) quaternaryList.get(0)).hidden) {
							quaternaryList.clear();
						} else {
							tertiaryList.clear();
						}
					} else if (quinaryList != null && !quinaryList.isEmpty()) {
						if (!((ComposeRequest) quinaryList.get(0)).hidden) {
							quinaryList.clear();
						} else {
							tertiaryList.clear();
						}
					}
				} else if (!list.isEmpty()) {
					if (quaternaryList != null && !quaternaryList.isEmpty()) {
						if (!((ComposeRequest) quaternaryList.get(0)).hidden) {
							quaternaryList.clear();
						}
					} else if (quinaryList != null && !quinaryList.isEmpty()
							&& !((ComposeRequest) quinaryList.get(0)).hidden) {
						quinaryList.clear();
					}
				}
				break;
			}
			// Mirror of 2004, with quaternaryList in place of quinaryList.
			case 2006: {

				quinaryList = null;
				quaternaryList = list;

				primaryList = secondaryList = null;

				if (!list.isEmpty() && !((ComposeRequest) list.get(0)).hidden) {
					if (tertiaryList != null && !tertiaryList.isEmpty()) {
						if (!((ComposeRequest) tertiaryList.get(0)).hidden) {
							tertiaryList.clear();
						} else {
							quaternaryList.clear();
						}
					}
				} else if (!list.isEmpty() && tertiaryList != null && !tertiaryList.isEmpty()
						&& !((ComposeRequest) tertiaryList.get(0)).hidden) {
					tertiaryList.clear();
				}
				break;
			}
			default:
				break;
		}

		// rebuild the displayed list
		displayList.clear();

		// Display order is primary, secondary, tertiary, quaternary, quinary; null lists are
		// skipped.
		if (primaryList != null) {
			displayList.addAll(primaryList);
		}
		if (secondaryList != null) {
			displayList.addAll(secondaryList);
		}
		if (tertiaryList != null) {
			displayList.addAll(tertiaryList);
		}
		if (quaternaryList != null) {
			displayList.addAll(quaternaryList);
		}
		if (quinaryList != null) {
			displayList.addAll(quinaryList);
		}

		notifyDataSetChanged();
	}
}
