/*
 * Full-screen viewer for one image that arrives either as a local file or as a download.
 * loadIntentExtras reads the intent and starts a LoadImageUriTask, and startDownload fetches the
 * file into the image cache directory while an ImageProgressListener reports progress. Static
 * images go through loadImage. It tries strip-wise region decoding into SplitTouchImageView and
 * falls back to one whole bitmap, and each path retries with 16-bit colour and then with a
 * power-of-two sample size. loadLocalImage instead hands the file to the GIF view. Save copies the
 * file under the SD card's DCIM/Camera folder, share passes its Uri to EditActivity, and onDestroy
 * releases the bitmap, task, GIF view and downloaded temp file.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.FeatureChecker;
import com.sina.hongweibo.util.RegionDecoderCompat;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.LoadingImageView;
import com.sina.hongweibo.view.SplitTouchImageView;
import com.sina.hongweibo.view.WeiboGifView;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.CleanUtils;
import sudroid.android.FileUtil;
import sudroid.android.IntentUtil;
import sudroid.android.graphics.BitmapUtils;

public class ImageViewer extends MobClientActivity implements View.OnClickListener {
	/**
	 * Whole decoded image from the single-bitmap path, or the decode used for the GIF view's size.
	 * updateZoomControls reads its width and onDestroy recycles it.
	 */
	Bitmap bitmap;

	Handler uiHandler = new PercentHandler(this);

	private Uri imageUri;

	Uri fileUri;

	private ZoomControls zoomControls;

	SplitTouchImageView splitImageView;

	WeiboGifView gifView;

	private TextView fromText;

	boolean isGif;

	private View containerView;

	View overlayView;

	TextView loadingText;

	/**
	 * Reused across loads only while the file still exists; otherwise it is rebuilt from
	 * imageUri's path.
	 */
	private File imageFile;

	private Button closeButton;

	Button saveButton;

	Button shareButton;

	LinearLayout controlLayout;

	LoadingImageView loadingView;

	/**
	 * Size token from the LOAD_MODE_SIZE extra. When it is non-null, startDownload swaps it into
	 * the URL in place of a quality identifier.
	 */
	private String loadModeSize;

	private AsyncTask loadTask;

	/**
	 * Path of the file startDownload writes to. onDestroy deletes it when non-empty, so the
	 * downloaded copy lasts only as long as the activity.
	 */
	private String savedPath;

	ImageViewerToolbar actionHandler = new ImageViewerToolbar(this);

	/**
	 * The share button and the source label are shown only when the KEY_PICFROM extra is
	 * non-empty; an absent or empty extra hides both.
	 */
	void showFromText() {
		Intent intent = getIntent();
		String picFrom = intent.getStringExtra("KEY_PICFROM");
		if (!TextUtils.isEmpty(picFrom)) {
			shareButton.setVisibility(View.VISIBLE);
			fromText.setVisibility(View.VISIBLE);
			fromText.setText(picFrom);
		} else {
			shareButton.setVisibility(View.GONE);
			fromText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_save:
			// Save and share both show the toolbar first. saveToCamera reads imageUri's path, so
			// it needs imageUri already set by loadImage or loadLocalImage.
			actionHandler.setToolbarVisibility(View.VISIBLE);
			saveToCamera();
			break;
		case R.id.btn_share:
			actionHandler.setToolbarVisibility(View.VISIBLE);
			shareImage();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (splitImageView != null) {
			// Stops any fling in progress so it does not carry on across the configuration change.
			splitImageView.stopFling();
		}
	}

	private void initViews() {
		setContentView(R.layout.image_view);

		containerView = findViewById(R.id.image_viewer_root);
		splitImageView = (SplitTouchImageView) findViewById(R.id.image_view_split_bitmap);
		splitImageView.setOnClickListener(new ImageViewerClickListener(this));

		// Layer setup depends on region-decoder support: the whole activity is set up when strip
		// decoding is available, otherwise only the split image view.
		if (RegionDecoderCompat.isSupported()) {
			AppUtils.setupActivityLayer(this);
		} else {
			AppUtils.setupViewLayer(splitImageView);
		}

		splitImageView.getViewTreeObserver().addOnPreDrawListener(
				new ImageViewerPreDrawListener(this));

		controlLayout = (LinearLayout) findViewById(R.id.layout_progress);

		loadingView = (LoadingImageView) findViewById(R.id.progress_bar);
		loadingText = (TextView) findViewById(R.id.progress_bar_text);

		gifView = (WeiboGifView) findViewById(R.id.image_view);
		gifView.setOnClickListener(new ImageViewerBarListener(this));

		closeButton = (Button) findViewById(R.id.btn_cancel);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setOnClickListener(this);
		// Order matters here: setOnClickListener makes a view clickable, so setClickable(false)
		// has to come after it for save and share to start disabled.
		saveButton.setClickable(false);

		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setTextColor(Color.WHITE);
		shareButton.setOnClickListener(this);
		shareButton.setClickable(false);

		zoomControls = (ZoomControls) findViewById(R.id.image_view_zoom_controls);
		zoomControls
				.setOnZoomInClickListener(new ImageViewerZoomInListener(this));
		zoomControls
				.setOnZoomOutClickListener(new ImageViewerZoomOutListener(this));

		// Zoom buttons are shown only on devices without multi-touch, and only when isGif is false
		// at this point.
		boolean multiTouch = FeatureChecker
				.hasMultiTouch(this.getApplication());
		zoomControls
				.setVisibility(multiTouch || isGif ? View.GONE : View.VISIBLE);

		fromText = (TextView) findViewById(R.id.text_from);
		overlayView = findViewById(R.id.image_viewer_overlay);
		showFromText();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The view's bitmap is cleared before recycling so the view is not left holding a recycled
		// bitmap. Then the load task is cancelled, the GIF view released and the downloaded temp
		// file removed.
		splitImageView.setImageBitmap(null);
		CleanUtils.recycleBitmap(bitmap);
		CleanUtils.cancelTask(loadTask);
		gifView.release();
		if (!TextUtils.isEmpty(savedPath)) {
			AppUtils.deleteTempFile(savedPath);
		}
		System.gc();
		super.onDestroy();
	}

	final String startDownload(String url, boolean showProgress,
			String fileName, String fileSuffix) {
		// With no loadModeSize the URL is used as is. If the URL contains the quality identifier,
		// that text is replaced by loadModeSize; otherwise the middle-quality identifier is
		// replaced. String.replace leaves the URL unchanged when neither occurs.
		String urlIdentifier = getString(R.string.pic_quality_mode_identifier);
		try {
			String dirPath = AppUtils.getImageCacheDir((Context) this);
			String finalUrl;

			if (loadModeSize == null) {
				finalUrl = url;
			} else if (url.contains(urlIdentifier)) {
				finalUrl = url.replace(urlIdentifier, loadModeSize);
			} else {
				urlIdentifier = getString(R.string.pic_middle_quality_mode_identifier);
				finalUrl = url.replace(urlIdentifier, loadModeSize);
			}

			String filePath;

			// Without a file name, the engine gets a null target path and savedPath is the cache
			// path derived from the final URL. With a name, the file goes in the cache directory,
			// and a gif suffix (any case) adds .gif, e.g. name abc with suffix GIF gives dirPath +
			// abc.gif.
			if (fileName == null) {
				filePath = null;
				savedPath = AppUtils.getImageCachePath(finalUrl);
			} else {
				if ("gif".equalsIgnoreCase(fileSuffix)) {
					filePath = dirPath + fileName + ".gif";
				} else
					filePath = dirPath + fileName;

				savedPath = filePath;
			}

			ImageProgressListener listener = new ImageProgressListener(this);

			// Returns whatever downloadFile returns. A NetworkException or ServerException is
			// printed and becomes null, so callers must handle null.
			return NetEngineFactory.getInstance(getApplication()).downloadFile(finalUrl,
					dirPath, showProgress, listener, filePath);
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (ServerException e) {
			e.printStackTrace();
		}
		return null;
	}

	final void loadIntentExtras() {
		Intent intent = getIntent();

		AppUtils.log((CharSequence) IntentUtil.toFullString(intent));

		String url;
		// Read before the task starts because startDownload uses it to rewrite the URL.
		loadModeSize = intent.getStringExtra("LOAD_MODE_SIZE");

		// KEY_ISFID selects the branch. Only the remote branch sets isGif from the URL, and only
		// the local branch passes a non-null file name.
		boolean local = intent.getBooleanExtra("KEY_ISFID", false);
		String filename;
		if (!local) {
			url = intent.getStringExtra("KEY_EXTRA_URL");
			isGif = AppUtils.isGifUrl(url);
			filename = null;
		} else {
			url = intent.getStringExtra("KEY_EXTRA_URL");
			filename = intent.getStringExtra("KEY_EXTRA_URL");
		}
		try {
			// Kept in loadTask so onDestroy can cancel it; a rejected execution is only logged and
			// nothing loads.
			loadTask = new LoadImageUriTask(this, local, url, intent, filename)
					.execute();
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	private boolean isSizeWithinLimit(Rect bound) {
		// Counts 2 bytes per pixel against a 5 MiB budget of 5,242,880 bytes: 1600x1600 gives
		// 5,120,000 and passes, while 1700x1600 gives 5,440,000 and fails.
		return bound.width() * bound.height() * 2 <= 5 * 1024 * 1024;
	}

	final float getCurrentScale() {
		float scale = 1.0f;
		// MSCALE_X is the horizontal scale of the current image matrix; with no matrix the scale
		// is taken as 1.0.
		Matrix matrix = splitImageView.getImageMatrix();
		if (matrix != null) {
			float values[] = new float[9];
			matrix.getValues(values);
			scale = values[Matrix.MSCALE_X];
		}
		return scale;
	}

	final void updateZoomControls() {
		// Needs bitmap to be non-null, which holds when called from decodeSingleBitmap.
		int bitmapWidth = bitmap.getWidth();
		float scale = getCurrentScale();

		// Uses a 100-pixel margin on the displayed width. For an 800-pixel bitmap at scale 1.0
		// with min scale 0.5, 700 > 400 keeps zoom-out enabled; with max scale 1.1, 900 >= 880
		// disables zoom-in.
		if (scale * bitmapWidth - 100.0f <= splitImageView.getMinScale()
				* bitmapWidth) {
			zoomControls.setIsZoomOutEnabled(false);
		} else {
			zoomControls.setIsZoomOutEnabled(true);
		}

		if (scale * bitmapWidth + 100.0f >= splitImageView.getMaxScale()
				* bitmapWidth) {
			zoomControls.setIsZoomInEnabled(false);
		} else {
			zoomControls.setIsZoomInEnabled(true);
		}
	}

	private void fitImageToView(ImageView imageView, int width, int height) {
		int viewWidth;
		int viewHeight;
		viewWidth = imageView.getWidth();
		viewHeight = imageView.getHeight();
		// A zero view width means the view is not yet laid out, and a zero image width would
		// divide by zero, so nothing changes in either case.
		if (viewWidth == 0 || width == 0) {
			return;
		}

		float scale = 1.0f;
		float factor = 1.0f;

		Matrix matrix = new Matrix();

		// Fits to width. A 1440x1000 image in a 720x1200 view gives scale 0.5 and a displayed
		// height of 500, so it shifts down by (1200-500)/2 = 350 to centre vertically. Images
		// taller than the view stay at the top.
		scale = (float) viewWidth / width;
		factor = scale;

		matrix.postScale(scale, scale, 0, 0);

		// The fit scale is folded into the view's zoom range by lowering the minimum or raising
		// the maximum, so the fitted scale lies inside that range.
		if (factor < splitImageView.getMinScale()) {
			splitImageView.setMinScale(factor);
		}

		if (factor > splitImageView.getMaxScale()) {
			splitImageView.setMaxScale(factor);
		}

		int imageHeight = (int) (height * scale);
		matrix.postTranslate(0,
				imageHeight > viewHeight ? 0 : (viewHeight - imageHeight) / 2);

		imageView.setImageMatrix(matrix);
	}

	void loadLocalImage(Uri imageUri2) {
		// Only file-scheme Uris are accepted; a null Uri or any other scheme closes the viewer.
		if (imageUri2 == null || !imageUri2.getScheme().equals("file")) {
			finish();
			return;
		}

		imageUri = imageUri2;

		if (!FileUtil.doesExisted(imageFile)) {
			imageFile = new File(imageUri.getPath());
		}

		Rect bound = new Rect();
		BitmapUtils.getZoomOutBitmapBound(imageFile, 1, bound);

		// This full decode supplies the width and height the GIF view needs along with the
		// container's size; the bitmap stays in the field until onDestroy.
		bitmap = BitmapFactory.decodeFile(imageFile.getPath());

		if (bitmap == null) {
			finish();
		} else {
			gifView.loadGif(imageUri2.toString(), bitmap.getWidth(), bitmap
					.getHeight(), containerView.getWidth(), containerView
					.getHeight());
			gifView.setVisibility(View.VISIBLE);
		}
	}

	final void loadImage(Uri imageUri2) {
		if (imageUri2 == null || !imageUri2.getScheme().equals("file")) {
			finish();
			return;
		}

		imageUri = imageUri2;

		if (!FileUtil.doesExisted(imageFile)) {
			imageFile = new File(imageUri.getPath());
		}

		boolean ok = false;
		// Strip decoding needs both the view's support and a region decoder. If either is missing
		// or strip loading fails, the whole image is decoded as one bitmap.
		boolean isNewerVersion = AppUtils
				.supportsSplitView(splitImageView);
		boolean supportSplitTechnique = isNewerVersion && RegionDecoderCompat.isSupported();

		if (supportSplitTechnique) {
			ok = loadSplitBitmaps(imageUri2);
		}

		if (!ok) {
			decodeSingleBitmap(imageUri2);
		}
	}

	private boolean loadSplitBitmaps(Uri imageUri2) {
		imageUri = imageUri2;

		// Returning false when no decoder can be created sends loadImage to the single-bitmap
		// path.
		Object decoder = RegionDecoderCompat.newInstance(
				imageUri2.getPath(), true);

		if (decoder == null) {
			return false;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// high quality, 32bpp
		Bitmap[] images = decodeSplitBitmaps(decoder, options);

		// lower quality, 16bpp
		if (images == null) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			images = decodeSplitBitmaps(decoder, options);
		}

		// The last attempt keeps the 4444 config and adds a power-of-two sample size from
		// computeSampleSize.
		if (images == null) {
			int sampleSize = computeSampleSize();
			options.inSampleSize = sampleSize;
			images = decodeSplitBitmaps(decoder, options);
		}

		// Read before the decoder is recycled. These are the full image dimensions even when the
		// strips were sampled, and fitImageToView uses them.
		int realW = RegionDecoderCompat.getWidth(decoder);
		int realH = RegionDecoderCompat.getHeight(decoder);

		RegionDecoderCompat.recycle(decoder);

		if (images == null) {
			return false;
		} else {
			fitImageToView(splitImageView, realW, realH);
			splitImageView.setSplitedBitmaps(images);
			return true;
		}
	}

	// Decodes the image as horizontal strips of at most 1024 pixels height.
	private Bitmap[] decodeSplitBitmaps(Object decoder,
			BitmapFactory.Options opts) {
		int width = RegionDecoderCompat.getWidth(decoder);
		int height = RegionDecoderCompat.getHeight(decoder);
		int rowH = 1024;
		// Ceiling division: a height of 2500 gives 3 strips covering rows 0-1024, 1024-2048 and
		// 2048-2500, the last one shorter.
		int splitCount = height % rowH == 0 ? height / rowH : height / rowH + 1;
		Bitmap[] splitedBitmap = new Bitmap[splitCount];
		Bitmap image;

		try {
			for (int i = 0; i < splitCount; i++) {
				if (i < splitCount - 1) {
					image = RegionDecoderCompat.decodeRegion(decoder,
							new Rect(0, i * rowH, width, (i + 1) * rowH), opts);
				} else {
					image = RegionDecoderCompat.decodeRegion(decoder,
							new Rect(0, i * rowH, width, height), opts);
				}
				// A failed strip discards every strip already decoded so no partial set is
				// returned. An OutOfMemoryError does the same, and the caller retries with cheaper
				// options.
				if (image == null) {
					for (Bitmap img : splitedBitmap) {
						CleanUtils.recycleBitmap(img);
					}
					return null;
				} else {
					splitedBitmap[i] = image;
				}
			}

			return splitedBitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			for (Bitmap img : splitedBitmap) {
				CleanUtils.recycleBitmap(img);
			}
			return null;
		}
	}

	private int computeSampleSize() {
		Rect bound = new Rect();
		int sampleSize = 0;

		// Tries sample sizes 1, 2, 4 and so on, stopping at the first whose bound passes
		// isSizeWithinLimit. The bound is computed from imageFile, so imageFile must already be
		// set.
		for (int i = 0; i < 1024; i++) {
			sampleSize = (int) Math.pow(2, i);
			BitmapUtils.getZoomOutBitmapBound(imageFile, sampleSize, bound);

			if (isSizeWithinLimit(bound))
				break;
		}
		return sampleSize;
	}

	private void decodeSingleBitmap(Uri imageUri2) {
		try {
			// Same fallback ladder as the strip path: default config, then ARGB_4444, then a
			// sampled decode. Each OutOfMemoryError is caught so the next step still runs.
			bitmap = BitmapFactory.decodeFile(imageUri2.getPath());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (bitmap == null) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bitmap = BitmapFactory.decodeFile(imageUri2.getPath(), opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		if (bitmap == null) {
			int sampleSize = computeSampleSize();
			bitmap = BitmapUtils.createZoomOutBitmap(imageFile, sampleSize);
		}

		// If every attempt fails the viewer closes; otherwise the bitmap is fitted, shown and the
		// zoom buttons updated.
		if (bitmap == null) {
			finish();
		} else {
			fitImageToView(splitImageView, bitmap.getWidth(),
					bitmap.getHeight());
			splitImageView.setImageBitmap(bitmap);
			updateZoomControls();
		}
	}

	private void saveToCamera() {
		SettingsPref.applyTheme(this);

		// Saving needs a mounted SD card and a source file no larger than the app's maximum save
		// size; either failure shows a toast and stops.
		if (!FileUtil.hasSDCardMounted()) {
			ToastHelper.showToast(this, R.string.toast_sdcard_not_exist,
					Toast.LENGTH_SHORT);
			return;
		}

		File originalFile = new File(imageUri.getPath());

		if (originalFile.exists()
				&& originalFile.length() > AppUtils.getMaxImageSaveSize()) {
			ToastHelper.showToast(this, R.string.text_save_failure,
					Toast.LENGTH_SHORT);
			return;
		}

		String shot = FileUtil.printSDCardRoot();
		// The target is DCIM/Camera/img-<source name> under the SD root, with .gif or .jpg
		// appended unless already present. For a JPEG, abc.jpg becomes img-abc.jpg and abc also
		// becomes img-abc.jpg.
		String dest = shot + "/DCIM/Camera/img-" + originalFile.getName();

		if (!dest.endsWith(getDefaultSuffix())) {
			dest += getDefaultSuffix();
		}

		// Both toasts are built on the calling thread, before the copy thread starts, and passed
		// to it.
		Toast successToast = Toast.makeText(getApplicationContext(),
				getString(R.string.toast_image_saved_to_camera, dest),
				Toast.LENGTH_SHORT);
		Toast failureToast = Toast.makeText(getApplicationContext(),
				R.string.toast_save_failure, Toast.LENGTH_SHORT);

		// An existing file at the target is not overwritten; the user is told where it already is.
		if (FileUtil.doesExisted(dest)) {
			ToastHelper
					.showText(
							this,
							getString(R.string.toast_image_exist_at_camera,
									dest), Toast.LENGTH_SHORT);
		} else {
			new CopyAndScanThread(this, originalFile, dest, successToast,
					failureToast).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read through the app package's context, falling back to the application
		// context if that package is not found. Orientation is reapplied on every resume.
		Context context = createHostContext();
		applyOrientation(context);
	}

	private Context createHostContext() {
		Context context;
		try {
			context = this.createPackageContext("com.sina.hongweibo", 0);
			SettingsPref.applyTheme(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			context = this.getApplicationContext();
		}
		return context;
	}

	private void applyOrientation(Context context) {
		boolean isScreenOrientationLocked = SettingsPref
				.isScreenOrientationLocked(context);
		if (!isScreenOrientationLocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	private String getDefaultSuffix() {
		String suffix = isGif ? ".gif" : ".jpg";
		return suffix;
	}

	private void shareImage() {
		if (imageUri != null) {
			Intent shareIntent = new Intent(this, EditActivity.class);
			// The share goes to EditActivity with the image Uri as EXTRA_STREAM, an empty text and
			// the SHARE compose mode.
			shareIntent.setType("image/png");
			shareIntent
					.putExtra(Intent.EXTRA_TEXT, "");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.putExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE",
					ComposeType.SHARE);
			startActivity(shareIntent);
		} else {
			AppUtils.reportError(this, false,
					"File not found: " + imageUri);
		}
	}

}
