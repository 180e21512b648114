/*
 * Turns the owner's shared items into list rows and picks the row view class from the owner's
 * mode: 11 blogs, 14 topics, 15 blacklist entries, and 12 or any other mode user profiles. A
 * recycled view is updated through onStateChanged, and if that cast or call throws, a new view is
 * built instead. getCount may add one extra row, which getView returns as the owner's footer
 * layout. All state (items, mode, paging flags, display options) is read from the owner, and some
 * of it is written back. The owner must fill items before the list asks for views.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.SearchHotWord;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.UserBlacksItemView;
import com.sina.hongweibo.view.UserFansItemView;
import com.sina.hongweibo.view.UserTopicItemView;

class AttentionFansAdapter extends BaseAdapter {
  private Context context;
  /**
   * Item total used only in modes 12 and 13 to work out how many 20-item pages exist; set through
   * setType.
   */
  private int type;
  final UserWeiboAttentionFansList owner;

  public void setType(int type2) {
    this.type = type2;
  }

  public int getCount() {
    if (owner.items == null)
      return 0;
    if (owner.items.size() == 0)
      return 0;
    if (owner.mode == 13 || owner.mode == 12) {
      // Ceiling of type/20: type 45 gives 2 + 1 = 3 pages, so while pageNumber is 3 or less the
      // footer row is counted.
      int pageCount = type / 20 + (type % 20 > 0 ? 1 : 0);
      return owner.pageNumber <= pageCount ? owner.items.size() + 1 : owner.items.size();
    }
    // Other modes count the footer row only while more data exists and at least 10 items are
    // loaded.
    if (owner.hasMore && owner.items.size() >= 10) {
      return owner.items.size() + 1;
    }
    return owner.items.size();
  }

  public Object getItem(int position) {
    // Returns the boxed position, not the item itself.
    return Integer.valueOf(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // The extra row counted by getCount sits at index items.size() and shows the footer instead of
    // an item.
    if (position == owner.items.size()) {
      return owner.getFooterLayout();
    }
    // In modes 12 and 13 only the row at expectedItemCount is refined; every other mode forces
    // refinement and also sets the owner's refineAll flag as a side effect.
    boolean needRefine = owner.expectedItemCount == position;
    if ((owner.mode != 12) && (owner.mode != 13)) {
      needRefine = true;
      owner.refineAll = true;
    }

    switch (owner.mode) {
      case 11:
        if (convertView == null) {
          convertView = new MBlogListItemView(context, owner.listView3, ((Mblog) owner.items.get(position)), needRefine,
                  owner.refineAll, false,false, owner.readMode, owner.showPicture, false);
        } else {
          // A recycled view of another row class throws here, and the catch replaces it with a
          // freshly built view.
          try {
            ((CardStateCallback) convertView).onStateChanged(owner.items.get(position),
                    needRefine, owner.refineAll, false,
                    owner.readMode, owner.showPicture, false);
          } catch (Exception e) {
            convertView = new MBlogListItemView(context, owner.listView3,
                    ((Mblog) owner.items.get(position)), needRefine, owner.refineAll,
                    false, false, owner.readMode, owner.showPicture, false);
          }
        }

        return convertView;
      case 12:
        // pendingCount must be set before the view is built because the constructor receives it: 6
        // when viewing one's own list, 8 otherwise.
        if (owner.isSelf) {
          owner.pendingCount = 6;
        } else {
          owner.pendingCount = 8;
        }
        if (convertView == null) {
          convertView = new UserFansItemView(context, owner.listView3, (UserProfile) owner.items.get(position), needRefine,
                  owner.refineAll, owner, owner.readMode, owner.showPicture, owner.pendingCount);
        } else {
          try {

            ((UserFansItemView) convertView).onStateChanged(
                    owner.items.get(position), needRefine,
                    owner.refineAll, false, owner.readMode, owner.showPicture, false);
          } catch (Exception e) {
            convertView = new UserFansItemView(context, owner.listView3, (UserProfile) owner.items.get(position), needRefine,
                    owner.refineAll, owner, owner.readMode, owner.showPicture, owner.pendingCount);
          }
        }
        return convertView;

      case 14:
        if (convertView == null) {
          convertView = new UserTopicItemView(context, owner.listView3, (SearchHotWord) owner.items.get(position), needRefine);
        } else {
          try {
            ((UserTopicItemView) convertView).onStateChanged(owner.items.get(position), needRefine, false, false, owner.readMode, false, false);
          } catch (Exception e) {
            convertView = new UserTopicItemView(context, owner.listView3, (SearchHotWord) owner.items.get(position), needRefine);
          }
        }
        return convertView;

      case 15:
        UserProfileResult profileResult = (UserProfileResult) owner.items.get(position);
        if (convertView == null) {
          convertView = new UserBlacksItemView(context, owner.listView3, profileResult, needRefine, owner.refineAll, owner, owner.readMode);
        } else {
          try {
            ((UserBlacksItemView) convertView).onStateChanged(profileResult, needRefine, owner.refineAll, false, owner.readMode, false, false);
          } catch (Exception e) {
            convertView = new UserBlacksItemView(context, owner.listView3, (UserProfileResult) owner.items.get(position), needRefine, owner.refineAll, owner, owner.readMode);
          }

        }
        return convertView;
      // The default case falls through to the shared profile-row code below; that path is the only
      // one that goes through applyViewState.
      default:
        if (owner.isSelf) {
          owner.pendingCount = 7;
        } else {
          owner.pendingCount = 9;
        }
    }

    if (convertView == null) {
      convertView = new UserFansItemView(context, owner.listView3, (UserProfile) owner.items.get(position), needRefine, owner.refineAll, owner, owner.readMode,
              owner.showPicture, owner.pendingCount);
    } else {
      try {
        ((UserFansItemView) convertView).onStateChanged(owner.items.get(position),
                needRefine,
                owner.refineAll, false, owner.readMode, owner.showPicture, false);
      } catch (Exception e) {
        convertView = new UserFansItemView(context, owner.listView3, (UserProfile) owner.items.get(position), needRefine, owner.refineAll, owner, owner.readMode,
                owner.showPicture, owner.pendingCount);
      }
    }
    return applyViewState((UserFansItemView) convertView);
  }

  /**
   * With showRemark on, shows the status icon, hides the follow button and both name views, puts
   * userName into the remark view, and shows the hint only when remarkName is non-empty. With it
   * off, only the icon and hint are hidden.
   */
  private UserFansItemView applyViewState(UserFansItemView itemView) {
    if (owner.showRemark) {
      itemView.statusIcon.setVisibility(View.VISIBLE);
      itemView.followButton.setVisibility(View.GONE);
      itemView.shortNameView.setVisibility(View.GONE);
      itemView.fullNameView.setVisibility(View.GONE);
      itemView.remarkView.setText(itemView.userName);
      if (TextUtils.isEmpty(itemView.remarkName))
        itemView.hintView.setVisibility(View.GONE);
      else
        itemView.hintView.setVisibility(View.VISIBLE);
    } else {
      itemView.statusIcon.setVisibility(View.GONE);
      itemView.hintView.setVisibility(View.GONE);
    }
    return itemView;
  }

  public AttentionFansAdapter(UserWeiboAttentionFansList userWeiboAttentionFansList,
                              Context context) {
    this.owner = userWeiboAttentionFansList;
    this.context = context;
  }
}
