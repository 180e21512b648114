/*
 * Shows one picture whose URL, save directory, suffix, quality and always-big-size flag come from
 * intent extras, while an ImageLoadTask does the loading in the background. The task is started in
 * onCreate and cancelled in onStop, which also deletes the temporary file at localPath. onResume
 * starts a fresh task when the current one was cancelled. Touches on the window, image and GIF
 * view go to separate listener objects that hold this activity, and onDestroy recycles the bitmap
 * and releases the GIF view.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.WeiboGifView;

import java.util.concurrent.RejectedExecutionException;

import sudroid.android.CleanUtils;

public class ImageViewerActivity extends MobClientActivity {

    public boolean isLoaded;
    private Button actionButton;
    private ImageLoadTask downloadTask;
    RelativeLayout rootLayout;
    ImageView imageView;
    ProgressBar progressBar;
    WeiboGifView gifView;
    String imageQuality;
    /**
     * Static, so it is shared by every instance and outlives any single activity.
     */
    public static Drawable placeholderDrawable;
    String picUrl;
    private String saveDir;
    private String suffix;
    boolean alwaysBigSize = false;
    Bitmap bitmap = null;
    private boolean isClosing = false;
    Uri imageUri = null;
    String currentPicUrl;
    boolean isDownloaded;
    String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bigpic_view);
        View overContainer = getWindow().getDecorView();
        // Set on the window's decor view, so touches anywhere in the window reach this listener.
        overContainer.setOnTouchListener(new ImageViewerTouchFinishListener(this));

        actionButton = (Button) findViewById(R.id.action_bar_btn_open);
        rootLayout = (RelativeLayout) findViewById(R.id.big_pic_rl);
        imageView = (ImageView) findViewById(R.id.big_pic_iv);
        gifView = (WeiboGifView) findViewById(R.id.view_image);
        picUrl = getIntent().getStringExtra("pic");
        currentPicUrl = picUrl;
        saveDir = getIntent().getStringExtra("saveDir");
        suffix = getIntent().getStringExtra("suffix");
        imageQuality = getIntent().getStringExtra("image_quality");
        alwaysBigSize = getIntent().getBooleanExtra("isAlwaysBigSize", false);

        actionButton.setOnClickListener(new ImageViewerOpenListener(this));
        ThemeManager manager = ThemeManager.getInstance(this);
        rootLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.bigpic_xianshi_bg));
        imageView.setOnClickListener(new ImageRecycleCloseListener(this));
        gifView.setOnTouchListener(new ImageViewerTouchListener(this));

        progressBar = (ProgressBar) findViewById(R.id.big_pic_pb);
        downloadTask = new ImageLoadTask(this);
        try {
            // A rejected execution is only logged; onResume retries only if the task reports
            // cancelled.
            downloadTask.execute();
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtonText();
        // A download that onStop cancelled starts again on return.
        if (downloadTask.isCancelled()) {
            downloadTask = new ImageLoadTask(this);
            try {
                downloadTask.execute();
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        }
    }

    private void updateButtonText() {
        actionButton.setText(getText(R.string.title_localphoto_preview));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here makes isCancelled true for onResume. The temp file at localPath is
        // deleted on every stop when the path is non-empty.
        CleanUtils.cancelTask(downloadTask);
        if (!TextUtils.isEmpty(localPath)) {
            AppUtils.deleteTempFile(localPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanUtils.recycleBitmap(bitmap);
        gifView.release();
    }

}
