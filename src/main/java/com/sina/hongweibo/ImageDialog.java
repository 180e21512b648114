/*
 * Dialog that shows one remote image, either as a still bitmap or as an animated GIF. The
 * constructor inflates the layout and sets the close handlers: a click on the image view closes
 * the dialog, and a finger lift on the GIF view closes it too. onCreate starts an
 * ImageDialogLoadTask. That task writes back into this dialog's package-visible fields (bitmap,
 * fileUri, cachePath, zoomable, loaded, loading) and swaps the progress bar for the picture.
 * onStop undoes the load: it recycles the bitmap, cancels the task, releases the GIF view and
 * deletes the cached file.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.WeiboGifView;

import java.util.concurrent.RejectedExecutionException;

import sudroid.android.CleanUtils;

public class ImageDialog extends AlertDialog {

	ImageView imageView;
	WeiboGifView gifView;
	ProgressBar progressBar;
	LinearLayout container;
	Bitmap bitmap = null;
	private ImageDialogLoadTask loadTask;

	private LayoutInflater inflater;

	Context context;
	private String url;
	/**
	 * Set by the load task to whether the device is on Wi-Fi.
	 */
	boolean zoomable = false;
	Uri fileUri = null;
	String imageUrl;
	String cachePath;
	boolean loaded;
	/**
	 * When true, the load task always asks for the mid-size image in place of the thumbnail.
	 */
	boolean forceSmall = false;
	public boolean loading;

	/**
	 * The url argument becomes imageUrl, which is the address actually loaded. The re argument is
	 * kept in the private url field. The cachePath field is filled in later by the load task.
	 */
	public ImageDialog(Context context, String url, String re, Drawable d,
			String cachePath) {
		super(context);
		this.context = context;
		this.url = re;
		inflater = LayoutInflater.from(context);
		container = (LinearLayout) inflater.inflate(
				R.layout.layout_imagedialog, null);
		imageView = (ImageView) container.findViewById(R.id.imageview);
		gifView = (WeiboGifView) container.findViewById(R.id.gifView);
		container.setBackgroundDrawable(ThemeManager.getInstance(getContext())
				.getDrawable(R.drawable.bk_gray));
		imageView.setOnClickListener(new ImageDialogCloseListener(this));
		
		gifView.setOnTouchListener(new ImageDialogTouchListener(this));
		progressBar = (ProgressBar) container
				.findViewById(R.id.progress_horizontal);
		imageUrl = url;
	}

	public ImageDialog(Context context, String url, String re, Drawable d,
			String cachePath, boolean forceSmall) {
		this(context, url, re, d, cachePath);
		this.forceSmall = forceSmall;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(container);
		// The task is created and started here, so loading begins when the dialog is first
		// created.
		loadTask = new ImageDialogLoadTask(this);
		try {
			loadTask.execute();
		} catch (RejectedExecutionException e) {
			AppUtils.logError(e);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CleanUtils.recycleBitmap(bitmap);
		CleanUtils.cancelTask(loadTask);
		gifView.release();
		// cachePath is set only once the load task has worked out the local path, so an early stop
		// skips the delete.
		if (!TextUtils.isEmpty(cachePath)) {
			AppUtils.deleteLocalFile(cachePath);
		}
	}

}
