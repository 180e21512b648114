/*
 * Records video with MediaRecorder into a timestamp-named file under the external storage's
 * 3gtv/video folder. When the preview surface is created, recorderPrepare sets up the recorder,
 * and mHandler runs a three-second countdown before recorderStart. A self-repeating h_time_start
 * message then refreshes the elapsed time each second. Stopping, by button or by the size or
 * duration limit, releases the recorder, asks the media scanner to index the file and shows a
 * thumbnail. Returning, by ibUp or the back-key dialog, passes path, fileName and duration to the
 * caller as RESULT_OK. The back key's behaviour depends on the flags start, camearStop, runTime
 * and delFile.
 */
package welvovo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import welvovo.data.Public;
import welvovo.util.Alert;
import welvovo.util.image.ImageUtil;
import welvovo.util.image.VideoThumbnail;

public class VideoCamera extends MyActivity {
	private VideoCamera th;
	private SurfaceView surfaceView; // 视频预览控件
	private SurfaceHolder surfaceHolder; // 视频预览控制器
	private MediaRecorder recorder;// 用来录制视频
	/**
	 * start is true while the timer runs; delFile is cleared once a result is returned, so the
	 * file is kept; camearStop marks a finished take; runTime stays true until the first countdown
	 * ends, and the back key is ignored while it is true.
	 */
	private boolean start = false, delFile = true, camearStop = false,
			runTime = true; // 录像开始标志
	/**
	 * Message codes handled by mHandler.
	 */
	private final int h_time_prepare = 0;
	private final int h_time_start = 1;
	private final int h_time_stop = 2;
	private final int h_runTime = 3;
	private TextView textTime, tvNumber, text;// 录像计时
	private ImageView imgResult;
	private int screenWidth = 480, screenHeight = 320; // 屏幕分辨率
	private long endTime, startTime, duration; // 开始时间，终止时间,录制时长
	private ImageButton ibUp, ibDown; // 完成，停止/重新录制
	private RelativeLayout rl;
	private Handler mHandler;// 录像定时器
	private final long delayMillis = 1000;// 定时器延时
	// 底部按钮样式
	private final int record_stop = 4, record_again = 5;
	private int record_bt = record_stop;
	// 视频参数
	private String path = null, videoFileName;
	private final String suffix = ".3gp";// 文件类型
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
	 */
	private int max_duration_ms = 30 * 60 * 1000;// 录制最大时长
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	private long max_filesize_bytes = 50 * 1024 * 1024;// 视频最大尺寸
	private int videoWidth = 480, videoHeight = 360;// 视频分辨率
	private int rate = 30;// 帧速率
	private Bitmap bm; // 缩略图
	/**
	 * Countdown seconds; the handler shows 3, 2, 1 and then resets this to 3.
	 */
	private int count = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(th, 11);// 屏幕设置
		getWindow().setFlags(128, 128);
		setContentView(getLayout("welvovo_videocamera"));// 加载布局
		init(); // 获取
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// recorderStart queues this before h_time_start, so startTime is set before the
				// first refresh.
				case h_time_prepare:// 开始计时
					start = true;
					startTime = System.currentTimeMillis(); // 获取开始时间
					break;
				case h_time_start:// 刷新录制时间
					// endTime is kept for recorderStop, so the stored duration runs to the last
					// one-second tick.
					endTime = System.currentTimeMillis();
					textTime.setText(Public.millisecondToDate(endTime - startTime));
					if (start)
						sendEmptyMessageDelayed(h_time_start, delayMillis);
					break;
				case h_time_stop:
					start = false;
					// Clearing start alone would still let an already queued tick repaint once, so
					// that tick is dropped here.
					if (this.hasMessages(h_time_start))
						this.removeMessages(h_time_start);
					break;
				case h_runTime:
					// With count 3, three messages one second apart show 3, 2 and 1. The fourth
					// finds count 0, hides the hint and starts recording.
					if (count < 1) {
						count = 3;
						tvNumber.setVisibility(View.GONE);
						TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
								text.getHeight());
						ta.setDuration(500);
						text.setAnimation(ta);
						text.setVisibility(View.GONE);
						recorderStart();
						runTime = false;
						break;
					}
					tvNumber.setText(Integer.toString(count));
					count--;
					sendEmptyMessageDelayed(h_runTime, 1000);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 获取
	 */
	private void init() {
		// 屏幕大小
		final Display display = th.getWindowManager().getDefaultDisplay();
		// Used by the toolbar animations to slide buttons in from the right edge.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		rl = (RelativeLayout) findViewById(getId("rl"));
		rl.setBackgroundColor(Color.TRANSPARENT);
		MyOnClickListener click = new MyOnClickListener();
		ibUp = (ImageButton) findViewById(getId("ibUp"));
		ibDown = (ImageButton) findViewById(getId("ibDown"));
		ibUp.setOnClickListener(click);
		ibDown.setOnClickListener(click);
		textTime = (TextView) findViewById(getId("textTime"));
		tvNumber = (TextView) findViewById(getId("tvNumber"));
		text = (TextView) findViewById(getId("text"));
		imgResult = (ImageView) findViewById(getId("resultImage"));
		MyCallback callback = new MyCallback();
		surfaceView = (SurfaceView) findViewById(getId("surface"));
		surfaceHolder = surfaceView.getHolder();// 获取SurfaceView的操纵器
		surfaceHolder.addCallback(callback);// 添加回调方法，包含Surface的建立等
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 缓冲类型
	}

	class MyCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {// Surface创建
			// The recorder is prepared here because setPreviewDisplay needs the surface to exist.
			recorderPrepare(false);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			// Cancels the countdown and timer and resets count, so a recreated surface restarts
			// the countdown from 3.
			mHandler.removeMessages(h_runTime);
			mHandler.removeMessages(h_time_start);
			start = false;
			count = 3;
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}

	}

	/***
	 * 录像准备
	 * 
	 * @param start 是否立即开始录像，否则先倒计时
	 */
	private void recorderPrepare(boolean start) {
		camearStop = false;
		textTime.setText("00:00");
		ibUp.setVisibility(View.GONE);
		ibDown.setVisibility(View.GONE);
		textTime.setVisibility(View.GONE);
		imgResult.setVisibility(View.GONE);
		rl.setBackgroundColor(Color.TRANSPARENT);
		// A new recorder is built per take. MediaRecorder requires sources before the output
		// format, and the format before encoders, size and frame rate.
		recorder = new MediaRecorder();
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 视频文件格式：mp4
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频编码方式：h264
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 音频编码方式：默认
		recorder.setVideoSize(videoWidth, videoHeight);// 视频分辨率
		recorder.setVideoFrameRate(rate);// 帧数
		recorder.setMaxDuration(max_duration_ms);// 视频最大时长 单位毫秒
		recorder.setMaxFileSize(max_filesize_bytes);// 设置录制视频文件的最大值。单位字节
		recorder.setOnErrorListener(mrEl);
		recorder.setOnInfoListener(mrIl);
		// getVideoPath also deletes the previous take's file, so recording again replaces it.
		recorder.setOutputFile(getVideoPath());// 获取存放路径
		try {
			recorder.prepare();// 准备录像
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// After a failed prepare the recorder is null; recorderStart then skips start, but the
			// timer UI still runs.
			recorder.release();
			recorder = null;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
		// True only from "record again", which skips the countdown.
		if (start) {
			recorderStart();
		} else {
			mHandler.sendEmptyMessage(h_runTime);
		}
	}

	/**
	 * 录像开始
	 */
	private void recorderStart() {
		record_bt = record_stop;
		ibDown.setBackgroundResource(getDrawable("welvovo_record_stop_selector_bg"));
		rl.setBackgroundColor(Color.TRANSPARENT);
		imgResult.setVisibility(View.GONE);
		hideAnimationToolbar(ibUp);
		showAnimationToolbar(ibDown);
		showAnimationTime(textTime);
		camearStop = false;
		mHandler.sendEmptyMessage(h_time_prepare);
		mHandler.sendEmptyMessage(h_time_start);
		if (recorder != null)
			recorder.start();
	}

	/**
	 * 录像完成
	 */
	private void recorderStop() {
		duration = endTime - startTime;
		camearStop = true;
		mHandler.sendEmptyMessage(h_time_stop);
		record_bt = record_again;
		rl.setBackgroundColor(0x22ffffff);
		ibDown.setBackgroundResource(getDrawable("welvovo_record_again_selector_bg"));
		hideAnimationTime(textTime);
		imgResult.setVisibility(View.VISIBLE);
		showAnimationToolbar(ibUp);
		if (recorder != null) {// 释放资源
			try {
				// stop throws a RuntimeException when no valid data was recorded; it is caught so
				// reset and release still run.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		// Makes the media scanner index the new file.
		Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File file=new File(path);
	    Uri uri=Uri.fromFile(file);
	    intent.setData(uri);
	    th.sendBroadcast(intent);
	    showVideoThumb();
	}

	/**
	 * 显示缩略图
	 */
	private void showVideoThumb() {
		bm = VideoThumbnail.createVideoThumbnail(path,
				320, 240);
		// A null thumbnail leaves imgResult unchanged.
		if (bm != null) {
			ImageUtil imageUtil=new ImageUtil();
			imgResult.setImageBitmap(imageUtil.zoomBitmap(th, bm,
					320, 240, 8.0F));
		}
	}

	/**
	 * 获取视频完整路径
	 * 
	 */
	private String getVideoPath() {// 路径合成
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// The file name has the form yyyyMMddHHmmssSSS.3gp, made by getFileName.
		File f = new File(sdcard + "/3gtv/video/" + getFileName());
		if (!f.getParentFile().exists()) {// 判断目录是否存在
			f.getParentFile().mkdirs();
		}
		// Any file already at that name is replaced by a new empty one before the recorder writes
		// to it.
		if (f.exists())
			f.delete();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		path = f.toString();
		return f.toString();
	}

	/**
	 * 获取视频文件名称
	 * 
	 * @return
	 */
	private String getFileName() {// 获取文件名称
		// Deletes the file of the earlier take before a new name is made.
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {// 判断文件是否存在
				f.delete();// 删除文件
			}
		}
		String dateFormat = "yyyyMMddHHmmssSSS";
		SimpleDateFormat dateFormate = new SimpleDateFormat(dateFormat);
		String strTime = dateFormate.format(new Date());
		videoFileName = strTime + suffix;
		return videoFileName;
	}

	private MediaRecorder.OnInfoListener mrIl = new MediaRecorder.OnInfoListener() {
		// 录像限制监听器
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			// Either limit ends the take as if the stop button were pressed.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				recorderStop();
			} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
				recorderStop();
			}
		}
	};
	private MediaRecorder.OnErrorListener mrEl = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {

		}
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class MyOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// ibDown toggles on record_bt: stop while recording, or prepare-and-start at once
			// after a stop.
			if (id == getId("ibDown")) {
				switch (record_bt) {
				case record_stop:
					recorderStop();
					break;
				case record_again:
					recorderPrepare(true);
					break;
				}

			} else if (id == getId("ibUp")) {
				// Clearing delFile keeps the file once it has been handed back.
				delFile = false;
				Intent rIntent = new Intent();
				rIntent.setClass(th, VM_PickVideo.class);
				rIntent.putExtra("path", path);
				rIntent.putExtra("fileName", videoFileName);
				rIntent.putExtra("duration", duration);
				th.setResult(RESULT_OK, rIntent);
				doFinish();
			} else if (id == getId("ibStop")) {
				recorderStop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does nothing during the first countdown.
			if(runTime){
				return true;
			}
			if (start) {
				Toast.makeText(th, "正在录像，请先停止再退出", Toast.LENGTH_LONG).show();
				return true;
			} else if (camearStop) {
				Alert alert = new Alert(th);
				alert.showText("视频拍摄完成，请选择？", "完成", "退出",
						new Alert.AlertListener() {

							@Override
							public void setOnListenetr(int bt) {
								if (bt == 0) {
									delFile = false;
									Intent rIntent = new Intent();
									rIntent.setClass(th, VM_PickVideo.class);
									rIntent.putExtra("path", path);
									rIntent.putExtra("fileName", videoFileName);
									rIntent.putExtra("duration", duration);
									th.setResult(RESULT_OK, rIntent);
									th.finish();
								} else {
									File f = new File(path);
									if (f.exists()) {
										f.delete();
									}
									Intent rIntent = new Intent();
									rIntent.setClass(th, VM_PickVideo.class);
									th.setResult(RESULT_CANCELED, rIntent);
									th.finish();
								}
							}
						});
				return true;
			} else {
				// No take is active. The leftover file is deleted unless it was handed back;
				// otherwise any pending countdown is cancelled. Both paths fall through to the
				// default back handling.
				if (delFile && path != null) {
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
				}else{
					if(mHandler.hasMessages(h_runTime)){
						mHandler.removeMessages(h_runTime);
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is consumed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 with a data URI is forwarded to the caller as RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 10) {
			if (data != null) {
				if (data.getData() != null) {
					Intent rIntent = new Intent();
					rIntent.setClass(th, VM_PickVideo.class);
					rIntent.setData(data.getData());
					th.setResult(RESULT_OK, rIntent);
					th.finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each animation is made on first use and reused, so its offsets keep the view sizes seen at
	 * that time.
	 */
	private TranslateAnimation menuShowAnimation = null, menuHideAnimation = null,
			timeShowAnimation = null, timeHideAnimation = null;

	private void showAnimationToolbar(View view) {
		if (menuShowAnimation == null) {
			// The view slides from x offset screenWidth to screenWidth minus its width; for
			// example, 480 and 80 give 480 to 400.
			menuShowAnimation = new TranslateAnimation(screenWidth, screenWidth
					- view.getWidth(), 0, 0);
			menuShowAnimation.setDuration(500);
		}
		view.startAnimation(menuShowAnimation);
		view.setVisibility(View.VISIBLE);
	}

	private void hideAnimationToolbar(View view) {
		view.setVisibility(View.INVISIBLE);
		if (menuHideAnimation == null) {
			menuHideAnimation = new TranslateAnimation(screenWidth
					- view.getWidth(), screenWidth, 0, 0);
			menuHideAnimation.setDuration(500);
		}
		view.startAnimation(menuHideAnimation);
	}

	private void showAnimationTime(View view) {
		if (timeShowAnimation == null) {
			// Slides down from one view height above into place.
			timeShowAnimation = new TranslateAnimation(0, 0, -view.getHeight(),
					0);
			timeShowAnimation.setDuration(500);
		}
		view.startAnimation(timeShowAnimation);
		view.setVisibility(View.VISIBLE);
	}

	private void hideAnimationTime(View view) {
		view.setVisibility(View.INVISIBLE);
		if (timeHideAnimation == null) {
			timeHideAnimation = new TranslateAnimation(0, 0, 0, -view
					.getHeight());
			timeHideAnimation.setDuration(500);
		}
		view.startAnimation(timeHideAnimation);
		// The view ends GONE rather than INVISIBLE, so it gives up its layout space.
		view.setVisibility(View.GONE);
	}
}
