/*
 * Renders a microblog post as a list row: author name or remark, verified icon, time,
 * span-formatted body text and, in read mode 0, a thumbnail. bind applies the current theme, then
 * fills fields from the Status and CardConfig. When the thumbnail is not cached, a
 * MblogImageLoadTask is started, and showPicture displays a bitmap only while the picture view is
 * visible. The placeholder drawable is cached and dropped on every theme change so it follows the
 * theme.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Status;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

public class CardMblogItemView extends RelativeLayout
{
  Status mblog;
  Status retweet;
  /**
   * The post's author, as returned by the post.
   */
  private User2 statusInfo;
  private TextView titleView;
  private TextView timeView;
  private TextView bodyView;
  private RelativeLayout imageContainer;
  private ImageView pictureView;
  private ImageView playIcon;
  private ImageView verifiedIcon;
  String cacheDir;
  private boolean hasImage;
  /**
   * True when the author's id equals the current account's uid; updated only while a current
   * config exists.
   */
  private boolean isSelf;
  /**
   * Theme name last applied; null at first, so the first applyTheme always runs.
   */
  private String themeKey;
  private CardConfig config;
  /**
   * Cached placeholder, built lazily by getPlaceholderDrawable and reset on theme change.
   */
  private Drawable defaultPicture = null;

  public CardMblogItemView(Context paramContext)
  {
    super(paramContext);
    inflateLayout(paramContext);
  }

  public CardMblogItemView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    inflateLayout(paramContext);
  }

  public CardMblogItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    inflateLayout(paramContext);
  }

  protected void inflateLayout(Context paramContext)
  {
    this.cacheDir = paramContext.getCacheDir().getAbsolutePath();
    // "layout_inflater" is the inflater service name; inflating with this view as root attaches
    // the layout directly.
    LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
    localLayoutInflater.inflate(R.layout.page_mblog_cmt_item_layout, this);
    this.titleView = ((TextView)findViewById(2131755925));
    this.verifiedIcon = ((ImageView)findViewById(2131755926));
    this.timeView = ((TextView)findViewById(2131755931));
    this.bodyView = ((TextView)findViewById(2131755927));
    this.imageContainer = ((RelativeLayout)findViewById(2131755928));
    this.pictureView = ((ImageView)findViewById(2131755929));
    this.playIcon = ((ImageView)findViewById(2131755930));
  }

  protected void applyTheme()
  {
    ThemeManager localThemeManager = ThemeManager.getInstance(getContext());
    if (!localThemeManager.getThemeName().equals(this.themeKey))
    {
      this.themeKey = localThemeManager.getThemeName();
      // Clearing the cache makes the next placeholder lookup load the new theme's drawable.
      this.defaultPicture = null;
      setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
      this.titleView.setTextColor(localThemeManager.getColor(R.color.blog_item_nickname_text));
      this.bodyView.setTextColor(localThemeManager.getColor(R.color.blog_item_content_text));
      this.timeView.setTextColor(localThemeManager.getColor(R.color.blog_item_time_text_old));
      Drawable localDrawable = localThemeManager.getDrawable(2130838592);
      this.pictureView.setImageDrawable(localDrawable);
    }
  }

  public void bind(Status paramStatus, CardConfig paramCardConfig)
  {
    // The theme is applied before the null check, so even an empty bind refreshes colours.
    applyTheme();
    this.mblog = paramStatus;
    this.config = paramCardConfig;
    // With no post or no config, the row keeps its previous text and picture.
    if ((this.mblog == null) || (this.config == null))
      return;
    this.retweet = this.mblog.getRetweetedStatus();
    this.statusInfo = this.mblog.getUser();
    // Read mode selects the picture handling: 0 may show a thumbnail, while 1 and 2 hide the image
    // area.
    int i = this.config.readMode;
    // In mode 0 this hides the image area and restores the placeholder before the branches below
    // decide what to show.
    updatePictureArea(i);
    if (this.statusInfo != null)
    {
      if (AppState.currentConfig != null)
      {
        this.isSelf = this.mblog.getUser().getUserId().equals(AppState.currentConfig.uid);
      }
      // The remark replaces the name only when the config allows remarks and the remark is
      // non-empty.
      if ((!this.config.showRemark) || (TextUtils.isEmpty(this.statusInfo.getRemark())))
      {
        this.titleView.setText(this.statusInfo.getName());
      }
      else
      {
        this.titleView.setText(this.statusInfo.getRemark());
      }
      // Any mbtype other than 0 or 2 shows the verified icon.
      if ((this.statusInfo.getMbtype() != 0) && (this.statusInfo.getMbtype() != 2))
      {
        this.hasImage = true;
        this.verifiedIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        this.hasImage = false;
        this.verifiedIcon.setVisibility(View.GONE);
      }
    }
    this.timeView.setText(AppUtils.formatDate(getContext(), this.mblog.getCreatedDate()));
    SpannableString localSpannableString;
    if (this.retweet != null)
    {
      localSpannableString = new SpannableString(this.mblog.getText());
      StringBuffer localStringBuffer = new StringBuffer();
      if ((this.retweet.getUser() != null) && (!TextUtils.isEmpty(this.retweet.getUser().getNickname()))) {
        localStringBuffer.append("@").append(this.retweet.getUser().getNickname()).append(": ");
      }
      localStringBuffer.append(this.retweet.getText());
    }
    else
    {
      localSpannableString = new SpannableString(this.mblog.getText());
    }
    // Spans are applied to the body before it is set, and the text is stored as spannable so they
    // survive.
    AppUtils.applySpans(getContext(), localSpannableString);
    this.bodyView.setText(localSpannableString, TextView.BufferType.SPANNABLE);
    if (i == 2)
    {
      this.imageContainer.setVisibility(View.GONE);
    }
    else if (i == 1)
    {
      this.imageContainer.setVisibility(View.GONE);
    }
    else if (i == 0)
    {
      // A thumbnail on the post shows the area, shows the picture and hides the play icon until
      // showPicture decides.
      if (!TextUtils.isEmpty(this.mblog.getThumbnailPic()))
      {
        this.imageContainer.setVisibility(View.VISIBLE);
        this.pictureView.setVisibility(View.VISIBLE);
        this.playIcon.setVisibility(View.GONE);
      }
      else if ((this.retweet != null) && (!TextUtils.isEmpty(this.retweet.getThumbnailPic())))
      {
        this.imageContainer.setVisibility(View.GONE);
      }
      else
      {
        this.pictureView.setVisibility(View.GONE);
      }
      // A load starts whenever a thumbnail url exists and is not cached or is recycled; any
      // failure is ignored.
      String str = this.mblog.getThumbnailPic();
      Bitmap localBitmap = BitmapCache.getInstance().get(str);
      if ((str != null) && ((localBitmap == null) || (localBitmap.isRecycled())))
        try
        {
          new MblogImageLoadTask(this).execute(str, this.mblog);
        }
        catch (Exception localException)
        {
        }
      // The cache is read again so a bitmap already present is shown immediately.
      localBitmap = BitmapCache.getInstance().get(str);
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
        showPicture(localBitmap);
    }
  }

  void showPicture(Bitmap paramBitmap)
  {
    // 0 is View.VISIBLE, so a bitmap arriving while the picture is hidden is dropped.
    if (this.pictureView.getVisibility() == 0)
    {
      this.pictureView.setImageBitmap(paramBitmap);
      // The play overlay appears only when the post's middle-size picture carries the mark checked
      // by hasPicMark.
      if (AppUtils.hasPicMark(this.mblog.getBmiddlePic()))
      {
        this.playIcon.setVisibility(View.VISIBLE);
        this.playIcon.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(2130838210));
      }
      else
      {
        this.playIcon.setVisibility(View.GONE);
      }
    }
  }

  private void updatePictureArea(int paramInt)
  {
    if (paramInt == 0)
    {
      this.imageContainer.setVisibility(View.GONE);
      // The placeholder is set only when it differs from the current drawable, which avoids
      // needless resets.
      if (!getPlaceholderDrawable().equals(this.pictureView.getDrawable()))
        this.pictureView.setImageDrawable(getPlaceholderDrawable());
    }
  }

  private Drawable getPlaceholderDrawable()
  {
    // Loaded from the current theme on first use and kept until applyTheme clears it.
    if (this.defaultPicture == null) {
      this.defaultPicture = ((BitmapDrawable)ThemeManager.getInstance(getContext()).getDrawable(2130838592));
    }
    return this.defaultPicture;
  }
}
