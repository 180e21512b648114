/*
 * Renders one row of a list of users who liked something. onStateChanged takes a LikedItem and
 * fills in the user's name, status text and liked time, plus the VIP and gender icons and,
 * depending on the mode value, the avatar. Avatars are read from the shared BitmapCache; when
 * missing, an AvatarLoadTask is started. In one mode, a static set shared by all rows limits each
 * url to one request. applyTheme sets the name colour on every call but reloads the other theme
 * resources only when the theme name changes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.LikedItem;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.StatusMapper;

import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;

public class CardLikeItemView extends FrameLayout
  implements View.OnClickListener, ItemBindable
{
  LikedItem itemData;
  private TextView nameView;
  private TextView timeView;
  private TextView contentView;
  ImageView avatarView;
  ImageView avatarFrame;
  ImageView extraIcon;
  private ImageView vipIcon;
  private ImageView signIcon;
  private ImageView genderIcon;
  /**
   * Set on each bind and read by applyTheme to pick the name colour.
   */
  private boolean vip = false;
  private final String maleText = "男";
  /**
   * Name of the theme last applied; null until the first bind, so the first applyTheme always
   * loads resources.
   */
  private String themeKey;
  /**
   * Static, so every row shares it; within this class urls are only added, never removed.
   */
  private static HashSet requestedUrls = new HashSet();

  public CardLikeItemView(Context paramContext)
  {
    super(paramContext);
    initViews();
  }

  public CardLikeItemView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews();
  }

  public CardLikeItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews();
  }

  protected void initViews()
  {
    // Inflated without a parent and then added, so the row holds the layout as its single child.
    View localView = inflate(getContext(), R.layout.like_people_item, null);
    addView(localView);
    this.nameView = ((TextView)localView.findViewById(2131755548));
    this.timeView = ((TextView)localView.findViewById(2131755553));
    this.contentView = ((TextView)localView.findViewById(2131755551));
    this.avatarView = ((ImageView)localView.findViewById(2131755544));
    this.avatarFrame = ((ImageView)localView.findViewById(2131755545));
    this.extraIcon = ((ImageView)localView.findViewById(2131755546));
    // These three are found through the row itself, which also searches the inflated child.
    this.vipIcon = ((ImageView)findViewById(2131755170));
    this.signIcon = ((ImageView)findViewById(2131755552));
    this.genderIcon = ((ImageView)findViewById(2131755550));
    // Params are created when missing, as full width for list use. The height is forced to
    // notice_small_height in both cases.
    ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
    int i = getContext().getResources().getDimensionPixelSize(R.dimen.notice_small_height);
    if (localLayoutParams == null)
      localLayoutParams = new AbsListView.LayoutParams(-1, i);
    localLayoutParams.height = i;
    setLayoutParams(localLayoutParams);
    this.contentView.setSingleLine(true);
    this.contentView.setEllipsize(TextUtils.TruncateAt.END);
    // Only the right padding changes, to notice_padding_right; the other sides keep the row's own
    // padding.
    this.contentView.setPadding(getPaddingLeft(), getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.notice_padding_right), getPaddingBottom());
    this.signIcon.setVisibility(View.VISIBLE);
  }

  @Override
  public void onStateChanged(Object paramObject, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt, boolean paramBoolean4, boolean paramBoolean5)
  {
    this.itemData = ((LikedItem)paramObject);
    User2 localUser2 = this.itemData.getUser();
    // Without a user nothing is rebound, so the row keeps its previous content.
    if (localUser2 == null)
      return;
    // The default avatar and cleared badges go in first; a cached bitmap found below replaces
    // them.
    updateAvatar(paramInt);
    this.timeView.setText(AppUtils.formatTime(getContext(), this.itemData.getLikedAt()));
    this.contentView.setText(localUser2.getStatusText());
    this.avatarView.setOnClickListener(this);
    // Any mbtype other than 0 or 2 marks the user as VIP, e.g. 1 shows the VIP icon and 2 hides
    // it.
    if ((localUser2.getMbtype() != 0) && (localUser2.getMbtype() != 2))
    {
      this.vip = true;
      this.vipIcon.setVisibility(View.VISIBLE);
      this.vipIcon.setImageDrawable(getResources().getDrawable(2130837745));
    }
    else
    {
      this.vip = false;
      this.vipIcon.setVisibility(View.GONE);
    }
    this.nameView.setText(localUser2.getScreenName());
    String cacheDir = getContext().getCacheDir().getAbsolutePath();
    String avatarUrl = localUser2.getProfileImageUrl();
    // Mode 2 hides the avatar, its frame and the badge; modes 1 and 0 differ only in how they
    // start loads.
    if (paramInt == 2)
    {
      this.avatarView.setVisibility(View.GONE);
      this.avatarFrame.setVisibility(View.GONE);
      this.extraIcon.setVisibility(View.GONE);
    }
    else if (paramInt == 1)
    {
      // Each avatar url is requested at most once in this mode
      Bitmap localBitmap1 = BitmapCache.getInstance().get(avatarUrl);
      if ((avatarUrl != null) && ((localBitmap1 == null) || (localBitmap1.isRecycled())) && (!requestedUrls.contains(avatarUrl)))
        try
        {
          new AvatarLoadTask(this).execute(avatarUrl, cacheDir, this.itemData);
          // The url is recorded only after execute returns, so a rejected execution leaves it open
          // for a later attempt.
          requestedUrls.add(avatarUrl);
        }
        catch (RejectedExecutionException localRejectedExecutionException1)
        {
          AppUtils.logException(localRejectedExecutionException1);
        }
      // The cache is read again so a bitmap already present is shown now. If it is still missing,
      // the default avatar stays.
      localBitmap1 = BitmapCache.getInstance().get(avatarUrl);
      if ((localBitmap1 != null) && (!localBitmap1.isRecycled()))
      {
        this.avatarView.setImageBitmap(localBitmap1);
        UserInfo localUserInfo = new UserInfo();
        // The user's flags are copied into a UserInfo so the badge helper can pick the verified or
        // VIP badge.
        StatusMapper.copyStateFlags(localUser2, localUserInfo);
        AppUtils.showUserBadge(this.extraIcon, localUserInfo.verified, localUserInfo.vipFlag, localUserInfo.blueVip);
        this.avatarView.setVisibility(View.VISIBLE);
        this.avatarFrame.setVisibility(View.VISIBLE);
        this.extraIcon.setVisibility(View.VISIBLE);
      }
    }
    else if (paramInt == 0)
    {
      Bitmap localBitmap2 = BitmapCache.getInstance().get(avatarUrl);
      if ((avatarUrl != null) && ((localBitmap2 == null) || (localBitmap2.isRecycled())))
        try
        {
          // Mode 0 starts a load only when the third flag is set or image loading is not deferred.
          // It does not consult the shared set, and any failure is ignored.
          if ((paramBoolean2) || (!WeiboApplication.deferImageLoading))
            new AvatarLoadTask(this).execute(avatarUrl, cacheDir, this.itemData);
        }
        catch (Exception localException)
        {
        }
      localBitmap2 = BitmapCache.getInstance().get(avatarUrl);
      if ((localBitmap2 != null) && (!localBitmap2.isRecycled()))
      {
        this.avatarView.setImageBitmap(localBitmap2);
        UserInfo localUserInfo = new UserInfo();
        StatusMapper.copyStateFlags(localUser2, localUserInfo);
        AppUtils.showUserBadge(this.extraIcon, localUserInfo.verified, localUserInfo.vipFlag, localUserInfo.blueVip);
        this.avatarView.setVisibility(View.VISIBLE);
        this.avatarFrame.setVisibility(View.VISIBLE);
        this.extraIcon.setVisibility(View.VISIBLE);
      }
    }
    // Gender "m" or "男" selects one icon; any other value selects the other.
    int i = localUser2.getGender().equals("m") ? 2130838274 : "男".equals(localUser2.getGender()) ? 2130838274 : 2130838263;
    this.genderIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(i));
    // Runs after vip is updated so the name colour matches this user.
    applyTheme();
    // The fourth flag selects the new-item time colour over the old one.
    if (paramBoolean3)
      this.timeView.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.blog_item_time_text_new));
    else
      this.timeView.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.messagegroup_time_color_old));
  }

  @Override
  public void onClick(View paramView)
  {
  }

  private void updateAvatar(int paramInt)
  {
    // In mode 2 the avatar is hidden, so no reset is needed.
    if (paramInt != 2)
    {
      this.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(getContext()));
      AppUtils.setUserBadges(this.extraIcon, false, false, false, false);
    }
  }

  private void applyTheme()
  {
    ThemeManager localThemeManager = ThemeManager.getInstance(getContext());
    if (this.vip)
      this.nameView.setTextColor(localThemeManager.getColor(R.color.comment_member_name));
    else
      this.nameView.setTextColor(localThemeManager.getColor(R.color.fan_item_name_text));
    // Background, frame, summary colour and sign icon are reloaded only on a theme change, which
    // keeps repeated binds cheap.
    if (!localThemeManager.getThemeName().equals(this.themeKey))
    {
      this.themeKey = localThemeManager.getThemeName();
      setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
      this.avatarFrame.setImageDrawable(localThemeManager.getDrawable(2130838584));
      this.contentView.setTextColor(localThemeManager.getColor(R.color.fan_item_summary_text));
      this.signIcon.setImageDrawable(localThemeManager.getDrawable(2130838868));
    }
  }
}
