/*
 * Activity that shows the camera preview, scans QR codes and acts on the decoded text. onCreate
 * sets up the layout and the scan frame offset, and CameraManager.init is called before any
 * CameraManager.get use. The camera is opened in initCamera, called from onResume when the surface
 * already exists, or from surfaceCreated otherwise. A CaptureActivityHandler is then created to
 * drive decoding, and it reports back through handleDecode. onPause stops that handler and closes
 * the camera; resetStatusView reopens the screen to new results.
 */
package com.sina.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.DelayedToast;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep = true;
	private boolean vibrate = true;

	private Result lastResult;
	
	private DecodeSource decodeSource;

    private static final Set<ResultMetadataType> METADATA_TYPES =
    	    new HashSet<ResultMetadataType>(5);

    static {
      METADATA_TYPES.add(ResultMetadataType.ISSUE_NUMBER);
      METADATA_TYPES.add(ResultMetadataType.SUGGESTED_PRICE);
      METADATA_TYPES.add(ResultMetadataType.ERROR_CORRECTION_LEVEL);
      METADATA_TYPES.add(ResultMetadataType.POSSIBLE_COUNTRY);
    }

	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		handleIntentData();

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout(R.layout.capture);

		// On SDK levels above 4 the right button shows the torch label; on older levels it is
		// given no text.
		if (Build.VERSION.SDK_INT > 4) {
			setButtons(1,
					getString(R.string.cancel_btn),
					getString(R.string.my_qrcode_without_prefix),
					getString(R.string.status_default));
		} else {
			setButtons(1,
					getString(R.string.cancel_btn),
					getString(R.string.my_qrcode_without_prefix), null);
		}

		int topBarHeight = getResources().getDimensionPixelSize(
				R.dimen.header_image_height);
		int statusBarHeight = 0;
		// Reads the platform's internal status bar height by reflection; if any step throws, the
		// height stays 0.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The scan frame is pushed down by the title bar plus the status bar, e.g. 48 + 25 = 73
		// pixels.
		ScanFrameConfig.topOffset = topBarHeight + statusBarHeight;

		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		// These start cleared so onResume waits for surfaceCreated and the first decode is
		// accepted.
		captureHandler = null;
		lastResult = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
        super.applyTheme();
        baseLayout.rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.statuses_source_icon, 0, 0, 0);
	}

	private void handleIntentData() {
		// 获取外部intent中的extParam参数
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String scheme = intent.getScheme();
		if ("sinaweibo".equals(scheme)) {
			Uri uri = intent.getData();
			String host = uri.getHost();
			if ("qrcode".equals(host)) {
				if (uri.isHierarchical()) {
					extParam = uri.getQueryParameter("extparam");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetStatusView();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// Runs on every resume, but a player is built only when none exists yet.
		initBeepSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera driver is closed, so decoding does not
		// keep using a closed camera.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		if (qrCodeTask!=null) {
			qrCodeTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Flag 0 toggles the torch and sets the button label to match the new torch state; flag 1
	 * leaves with RESULT_CANCELED.
	 */
	@Override
	protected void onAction(int buttonFlag) {
		switch (buttonFlag) {
		case 0:
			CameraManager.get().toggleTorch();
			if (CameraManager.get().isTorchOn()) {
				baseLayout.rightButton
						.setText(R.string.str_scanner_torch);
			} else {
				baseLayout.rightButton
						.setText(R.string.status_default);
			}
			break;
		case 1:
			cancelWithResult();
			break;
		default:
			break;
		}
	}

	public void cancelWithResult() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When launched from another app, back cancels the scan. For the other sources, back
			// with a result on screen restarts scanning instead of leaving the screen, by sending
			// message 2 as restartPreview does.
			if (decodeSource == DecodeSource.NATIVE_APP_INTENT) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			} else if ((decodeSource == DecodeSource.NONE || decodeSource == DecodeSource.ZXING_LINK)
					&& lastResult != null) {
				resetStatusView();
				if (captureHandler != null) {
					captureHandler.sendEmptyMessage(2);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Consume the focus and camera keys
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The guard keeps the camera from being opened twice if the callback repeats while the surface
	 * exists.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	/**
	 * Clears the last result and flags, then asks the capture handler to resume decoding when one
	 * is running.
	 */
	public void restartPreview() {
		resetStatusView();
		if (captureHandler != null) {
			captureHandler.sendEmptyMessage(2);
		}
	}

	public void drawViewfinder() {
		viewfinderView.refresh();
	}

	// 只处理第一次得到的扫描结果
	volatile boolean handlingResult = false;

	/**
	 * 处理扫描得到的二维码
	 * @param rawResult 二维码中包含的结果
	 * @param barcode 获取到的barcode的位图对象
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Only the first decoded result is handled. Later calls return at once while the flag is
		// set; resetStatusView clears it when scanning resumes. It is volatile so a write from one
		// thread is seen by others.
		if (handlingResult) {
			return;
		}
		handlingResult = true;
		
		// Counts as user activity for the inactivity timer.
		inactivityTimer.onActivity();
		lastResult = rawResult;

		String resultStr = rawResult.getText();
		AppUtils.log("二维码 ： "+resultStr);
		// Empty text shows a dialog whose OK button restarts the preview through
		// createRetryRunnable.
		if(TextUtils.isEmpty(resultStr)){
			// 二维码内容为空时，提示并重新扫描
            showResultDialog(
            		getString(R.string.text_qr_lable), null,null,
            		false,
            		" ",
            		createRetryRunnable(),
            		null);
		}else{
			handleQrText(resultStr);
		}
	}

	private void handleQrText(String resultStr) {
		AppUtils.log("修正好的二维码为： "+resultStr);
		// A scheme link is opened directly, with sourcetype "qtcode" when it contains "userinfo"
		// and "qrcode" otherwise. On success the activity finishes; if it cannot be opened, the
		// text falls through to the same path as any other text: it is normalized and handed to an
		// AppCounters task.
		if (AppUtils.isSchemeUrl(resultStr)) {
			Bundle args = new Bundle();
			if(resultStr.toLowerCase().contains("userinfo")){
				args.putString("sourcetype", "qtcode");
			}else{
				args.putString("sourcetype",  "qrcode");
			}

			if (AppUtils.openSchemeUrl(this, resultStr, args)) {
				finish();
				return;
			}
		}
		String newUrl = AppUtils.normalizeUrl(resultStr);
		AppUtils.executeTask(new AppCounters(this, newUrl), new Object[0]);
	}

	final Runnable createRetryRunnable() {
		return new Runnable() {

			@Override
			public void run() {
				restartPreview();
			}
		};
	}
	
	/**
	 * Builds an alert with a default title and OK text when none is given. With no okRunnableTask
	 * the positive button gets no listener. The negative button is added only when
	 * cancelRunnableTask is given. isFinishing is checked both before building and before showing.
	 */
	final void showResultDialog(String titile, String okBtnText, String cancelBtnText,
			boolean cancelable, String content,
			Runnable okRunnableTask,
			Runnable cancelRunnableTask) {
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setCancelable(cancelable)
				.setTitle(TextUtils.isEmpty(titile) ? getString(R.string.tip) : titile)
				.setMessage(content)
				.setPositiveButton(TextUtils.isEmpty(okBtnText) ? getString(R.string.ok) : okBtnText, 
						okRunnableTask != null ? new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								okRunnableTask.run();
							}
						} : null);
		if (cancelRunnableTask != null) {
			b.setNegativeButton(TextUtils.isEmpty(cancelBtnText) ? getString(R.string.cancel) : cancelBtnText, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							cancelRunnableTask.run();
						}
					});
		}
		AlertDialog d = b.create();
		d.setOwnerActivity(this);
		if (!isFinishing()) {
			d.show();
		}
	}

	private void initBeepSound() {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off; nothing shown sets it back to true
		// later.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.qrcode_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the player has its data source. If setup throws
				// IOException, the player is dropped and no beep plays.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * A camera open failure shows an error dialog and returns before any decode handler exists. A
	 * handler is created only when none exists, and onPause sets it back to null.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayCameraError();
			return;
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializating camera", e);
			displayCameraError();
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Both the OK button and cancelling the dialog go to a FinishListener.
	 */
	private void displayCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(R.string.msg_camera_framework_bug);
		builder.setPositiveButton("OK", new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	/**
	 * Clearing lastResult makes the back key leave the screen normally; clearing handlingResult
	 * lets the next code read be handled.
	 */
	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
		handlingResult = false;
	}
	
	DelayedToast qrCodeTask;
	String extParam;
}
