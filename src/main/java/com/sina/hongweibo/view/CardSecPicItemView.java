/*
 * Shows up to four square thumbnails from a list of PicInfo. Each small image comes from
 * BitmapCache or a background load, and a tap opens a scheme or the full-size image viewer.
 * bindPics is the entry point: it refreshes the background when the theme name changes, sizes the
 * frames, cancels running loads, shows a shared placeholder, and hides frames past the end of the
 * list or with null entries. loadTasks, frameLayouts and imageViews are indexed in parallel, and
 * onClick maps a tapped frame back to the same index in picInfos.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.ImageViewer;
import com.sina.hongweibo.R;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PicInfo;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.SettingsLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class CardSecPicItemView extends RelativeLayout implements View.OnClickListener {
  /**
   * This is static, so all instances share it. It is loaded from the theme only on first use and
   * is not reloaded later.
   */
  private static Drawable placeholderDrawable = null;

  String cacheDir;

  private List picInfos;

  private String skinName;

  /**
   * There is one slot per frame; slot i holds the task that loads picture i.
   */
  private AsyncTask[] loadTasks;

  private List frameLayouts;
  List imageViews;

  public CardSecPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  public CardSecPicItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public CardSecPicItemView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.card_plain_sec_pic_view, this);
    cacheDir = getContext().getCacheDir().getAbsolutePath();

    frameLayouts = new ArrayList();
    imageViews = new ArrayList();
    // Four slots match the four frames. Lists longer than four show only their first four
    // pictures, because the loop is bounded by imageViews.size().
    loadTasks = new AsyncTask[4];

    FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame_pic_1);
    FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame_pic_2);
    FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame_pic_3);
    FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame_pic_4);

    frameLayouts.add(frame1);
    frameLayouts.add(frame2);
    frameLayouts.add(frame3);
    frameLayouts.add(frame4);

    ImageView imageView1 = (ImageView) findViewById(R.id.pic_1);
    ImageView imageView2 = (ImageView) findViewById(R.id.pic_2);
    ImageView imageView3 = (ImageView) findViewById(R.id.pic_3);
    ImageView imageView4 = (ImageView) findViewById(R.id.pic_4);

    imageViews.add(imageView1);
    imageViews.add(imageView2);
    imageViews.add(imageView3);
    imageViews.add(imageView4);

    for (int i = 0; i < frameLayouts.size(); i++) {
      FrameLayout frameLayout = (FrameLayout) frameLayouts.get(i);
      frameLayout.setOnClickListener(this);
    }
  }

  private void updateBackground() {
    ThemeManager themeManager = ThemeManager.getInstance(getContext());
    String currentSkinName = themeManager.getThemeName();
    // skinName starts out null, so the first call always sets the background. After that, the
    // background changes only when the theme name changes.
    if (!currentSkinName.equals(skinName)) {
      skinName = themeManager.getThemeName();
      setBackgroundDrawable(AppUtils.getBackgroundDrawable(getContext()));
    }
  }

  public void bindPics(List picInfos, int picIndex) {
    updateBackground();
    this.picInfos = picInfos;
    if (this.picInfos != null) {
      resizeFrames();
      for (int i = 0; i < imageViews.size(); i++) {
        AsyncTask task = loadTasks[i];
        // Only a task in RUNNING state is cancelled and cleared. A pending or finished task stays
        // in its slot until a new load replaces it.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
          task.cancel(true);
          loadTasks[i] = null;
        }
        FrameLayout frame = (FrameLayout) frameLayouts.get(i);
        ImageView imageView = (ImageView) imageViews.get(i);
        // The placeholder goes in first, so an image from an earlier bind does not show while the
        // new one loads.
        imageView.setImageDrawable(getPlaceholder());
        if (i >= ((List) this.picInfos).size()) {
          // INVISIBLE rather than GONE keeps the frame's space, so the frames that remain stay in
          // place.
          frame.setVisibility(View.INVISIBLE);
        } else {
          PicInfo picInfo = (PicInfo) ((List) this.picInfos).get(i);
          if (picInfo != null) {
            frame.setVisibility(View.VISIBLE);
            String url = picInfo.getPicSmall();
            // An empty URL leaves the frame visible with only the placeholder, and nothing is
            // loaded.
            if (!TextUtils.isEmpty(url)) {
              Bitmap bitmap = BitmapCache.getInstance().get(url);
              if (bitmap == null || bitmap.isRecycled()) {
                AsyncTask task2 = new LoadSecPicImageTask(this);
                try {
                  // The task receives the URL and this frame's index as its parameters.
                  task2.execute(new Object[] { url, Integer.valueOf(i) });
                  loadTasks[i] = task2;
                } catch (RejectedExecutionException e) {
                  AppUtils.logError(e);
                  // A rejected task is still stored in its slot, even though it never started.
                  loadTasks[i] = task2;
                }
              } else {
                imageView.setImageBitmap(bitmap);
              }
            }
          } else {
            frame.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
  }

  private void resizeFrames() {
    if (frameLayouts == null || frameLayouts.size() == 0) {
      return;
    }

    // The cast applies before the integer division. Example: 1080px wide with 40px padding gives
    // (int)1040.0 / 4 = 260, so each frame is 260x260.
    int frameWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels - getContext()
        .getResources().getDimension(R.dimen.card_pic_padding_lr)) / 4;

    for (int i = 0; i < frameLayouts.size(); i++) {
      FrameLayout frameLayout = (FrameLayout) frameLayouts.get(i);
      ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
      layoutParams.width = frameWidth;
      layoutParams.height = frameWidth;
      frameLayout.setLayoutParams(layoutParams);
    }

  }

  @Override
  public void onClick(View v) {

    for (int i = 0; i < frameLayouts.size(); i++) {
      // Frames are matched by identity. A tap on a frame whose index is past the end of picInfos
      // does nothing.
      if ((FrameLayout) frameLayouts.get(i) != v) {
        continue;
      }
      if (i < picInfos.size()) {
        this.onPicClick((PicInfo) this.picInfos.get(i));
      }
      return;
    }
  }

  private void onPicClick(PicInfo picInfo) {
    if (picInfo == null) {
      return;
    }
    String scheme = picInfo.getScheme();
    // A non-empty scheme takes precedence over opening the image viewer.
    if (!TextUtils.isEmpty(scheme)) {
      AppUtils.openUrl(getContext(), scheme, null, false, null);
    } else {
      this.openViewer(picInfo.getPicOri(), picInfo.getDes());
    }
  }

  private void openViewer(String url, String picDesc) {
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(getContext(), ImageViewer.class);
      intent.putExtra("KEY_EXTRA_LOADMODE", "LOAD_MODE_NET");
      intent.putExtra("KEY_EXTRA_URL", url);
      intent.putExtra("KEY_PICFROM", picDesc);

      // On Wi-Fi with auto-optimize enabled, the viewer uses the default image quality. Otherwise
      // it uses the label opposite to the current network label.
      if (NetworkUtils.isWifiConnected(getContext()) && SettingsPref.isAutoOptimizeEnabled(getContext())) {
        intent.putExtra("LOAD_MODE_SIZE", SettingsPref.getDefaultImageQuality(getContext()));
      } else {
        intent.putExtra("LOAD_MODE_SIZE", SettingsLabels.getOppositeLabel(
            getContext(), SettingsLabels.currentNetworkLabel(getContext())));
      }
      getContext().startActivity(intent);
    }

  }

  private Drawable getPlaceholder() {
    if (placeholderDrawable == null) {
      placeholderDrawable = (BitmapDrawable) ThemeManager.getInstance(getContext()).getDrawable(R.drawable.pic_default);
    }
    return placeholderDrawable;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true consumes any touch that reaches this container, so it is not passed to the
    // parent. The frames' click listeners still receive their own taps first.
    return true;
  }
}
