/*
 * Records a video clip from the camera into a new timestamped file on external storage and returns
 * it to the calling screen. Once the preview surface exists, recorderPrepare(false) configures a
 * MediaRecorder and starts a countdown on mHandler, which then calls recorderStart. Recording ends
 * through the ibDown button or a recorder limit; recorderStop then releases the recorder, asks the
 * media scanner to index the file and shows a thumbnail. The mode in record_bt decides whether
 * ibDown stops or records again. path always names the current take: a new take deletes the old
 * file, and so does the back key unless ibUp confirmed it.
 */
package welvovo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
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
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import welvovo.data.Public;
import welvovo.util.image.ImageUtil;
import welvovo.util.image.VideoThumbnail;

public class VideoCamera22 extends MyActivity{
	private VideoCamera22 activity;//保存当前Activity对象
	private TextView textTime;
	private TextView text;
	private TextView tvNumber;
	private ImageButton ibUp;
	private ImageButton ibDown;
	private MediaRecorder recorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private long startTime;//录制开始的时间
	private long endTime;//录制结束的时间
	private Handler mHandler;//更新计时线程
	private boolean start=false;//开始记时
	/**
	 * Cleared only when ibUp confirms the clip, so the back key then keeps the file.
	 */
	private boolean delFile=true;//主动停止线程，删除新录制的文件
	private boolean camearStop=false;
	private long duration;//录制影片的长度，毫秒
	private boolean runTime=true;//启动倒数计时线程
	/**
	 * Message codes for mHandler; the timer codes must be handled prepare before start so that
	 * startTime is set before the first tick.
	 */
	private final int h_time_prepare=0,h_time_start=1,h_time_stop=2,h_runTime=3;
	private int screenWidth=480;
	private int screenHeight=320;
	private final long delayMillis=1000;
	/**
	 * Values 4 and 5 are kept apart from the handler codes 0 to 3, but only record_bt holds them.
	 */
	private final int record_stop=4,record_again=5;//停止（继续）录制，重新录制
	private int record_bt=record_stop;//当前正在执行的类型
	private String path=null;//视频路径
	private final String suffix=".3gp";//文件类型
	/**
	 * 1800000 ms is 30 minutes, and 52428800 bytes is 50 MiB (50 × 1024 × 1024); reaching either
	 * one stops recording through mrIl.
	 */
	private int max_duration_ms=1800000;//最大录制时间，单位毫秒
	private long max_filesize_bytes=52428800;//文件最大文件限制，单位字节
	private int videoWidth = 480;//视频宽度
	private int videoHeight = 360;//视频高度
	private int rate=30;//帧率
	private int count=3;//倒数计数器
	private RelativeLayout rl;//布局容器
	private String videoFileName;//	单纯文件名称
	private ImageView imgResult;//视频预览图片
	private Bitmap bm;//保存缩略图
	Camera mCamera=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(activity,11);//必须在setContentView之前执行函数
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//让屏幕不休眠
		setContentView(getLayout("welvovo_videocamera"));
		init();
		mHandler=new Handler(){
		@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that created the handler, the UI thread in onCreate, so the
				// view updates here are done there.
				switch(msg.what)
				{
					case h_time_prepare:
						start=true;
						startTime=System.currentTimeMillis();
						break;
					case h_time_start:
						endTime=System.currentTimeMillis();
						textTime.setText(Public.millisecondToDate(endTime-startTime));
						// Ticks once per delayMillis while start is true; h_time_stop sets start
						// to false and drops the queued tick, which ends the loop.
						if(start) sendEmptyMessageDelayed(h_time_start, delayMillis);
						break;
					case h_time_stop:
						start=false;
						if(hasMessages(h_time_start)) removeMessages(h_time_start);
						break;
					// Countdown trace: the first message shows "3" and count becomes 2, one second
					// later "2", then "1" with count 0, and the fourth message (about 3 s in)
					// resets count to 3 and starts recording.
					case h_runTime:
						if(count<1){
							count=3;
							tvNumber.setVisibility(View.GONE);
							TranslateAnimation ta=new TranslateAnimation(0,0,0,text.getHeight());
							ta.setDuration(500);
							text.setAnimation(ta);
							text.setVisibility(View.GONE);
							recorderStart();
							runTime=false;
						}else{
							tvNumber.setText(Integer.toString(count));
							count--;
							sendEmptyMessageDelayed(h_runTime, 1000);
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
	private void init()
	{
		Display display=activity.getWindowManager().getDefaultDisplay();
		// Replaces the 480x320 defaults; the slide animations read these sizes.
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		rl=(RelativeLayout)findViewById(getId("rl"));
		rl.setBackgroundColor(Color.TRANSPARENT);//透明色
		MyOnClickListener click=new MyOnClickListener();
		ibUp=(ImageButton)findViewById(getId("ibUp"));
		ibDown=(ImageButton)findViewById(getId("ibDown"));
		ibUp.setOnClickListener(click);
		ibDown.setOnClickListener(click);
		textTime=(TextView)findViewById(getId("textTime"));
		tvNumber=(TextView)findViewById(getId("tvNumber"));
		text=(TextView)findViewById(getId("text"));
		imgResult=(ImageView)findViewById(getId("resultImage"));
		MyCallback callback=new MyCallback();
		surfaceView = (SurfaceView) findViewById(getId("surface"));//获取控件
        surfaceHolder = surfaceView.getHolder();//SurfaceHolder是SurfaceView的控制接口
        surfaceHolder.addCallback(callback);//surfaceHolder加入回调接口
        // Push-buffer surfaces let the camera or recorder write frames directly; older platform
        // versions need this for preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//SurfaceView自己不管理的缓冲区
	}
	/**
	 * Builds a new MediaRecorder each time. The setter order follows its state machine: sources,
	 * then output format, then encoders, size and rate, then output file, then prepare. Reordering
	 * throws IllegalStateException. A failed prepare is printed, and recorder is released and nulled.
	 */
	private void recorderPrepare(boolean start)//准备开始录制，初始化MediaRecorder
	{
		camearStop=false;
		textTime.setText("00:00");
		ibUp.setVisibility(View.GONE);
		ibDown.setVisibility(View.GONE);
		textTime.setVisibility(View.GONE);
		imgResult.setVisibility(View.GONE);
		rl.setBackgroundColor(Color.TRANSPARENT);//透明色
		recorder=new MediaRecorder();
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setVideoSize(videoWidth,videoHeight);//设置分辨率（不要太大，否则可能不支持）
		recorder.setVideoFrameRate(rate);//设置帧率
		// getVideoPath also deletes the previous take's file and creates the new empty file.
		recorder.setOutputFile(this.getVideoPath());//设置输出文件
		recorder.setMaxDuration(max_duration_ms);//最大录制时间，单位毫秒
		recorder.setMaxFileSize(max_filesize_bytes);//文件最大文件限制，单位字节
		recorder.setOnErrorListener(mrEl);//错误监听
		recorder.setOnInfoListener(mrIl);//达到指定大小时执行
		try {
			recorder.prepare();//准备录像
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder=null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder=null;
		}
		// Called with true for a re-record, which starts at once; called with false after surface
		// creation, which runs the countdown first. If prepare failed, recorder is null and
		// recorderStart skips start() but still shows the timer.
		if(start) recorderStart();
		else mHandler.sendEmptyMessage(h_runTime);
	}
	private void recorderStart()//开始录制，初始化MediaRecorder
	{
		// Switches ibDown into stop mode, so the next press goes to recorderStop.
		record_bt=record_stop;
		ibDown.setBackgroundResource(getDrawable("welvovo_record_stop_selector_bg"));
		rl.setBackgroundColor(Color.TRANSPARENT);//透明色
		imgResult.setVisibility(View.GONE);
		hideAnimation(ibUp);
		showAnimation(ibDown);
		showAnimationTime(textTime);
		camearStop=false;
		// Both messages queue on one handler, so prepare (start=true, startTime) is handled before
		// the first tick reads them.
		mHandler.sendEmptyMessage(h_time_prepare);
		mHandler.sendEmptyMessage(h_time_start);
		if(recorder!=null) recorder.start();
	}
	private void recorderStop()//停止录制，启动视频预览
	{
		// endTime is updated only on one-second ticks, so duration is the time up to the last
		// tick. Example: stopping 4.7 s after the start gives a last tick near 4 s, so duration is
		// about 4000.
		duration = endTime - startTime;
		camearStop=true;
		mHandler.sendEmptyMessage(h_time_stop);
		record_bt=record_again;
		rl.setBackgroundColor(0x22ffffff);
		ibDown.setBackgroundResource(getDrawable("welvovo_record_again_selector_bg"));
		hideAnimationTime(textTime);
		imgResult.setVisibility(View.VISIBLE);
		showAnimation(ibUp);
		if(recorder!=null)
		{
			try {
				// MediaRecorder.stop() throws RuntimeException when no valid data was recorded,
				// for example when stopping right after start. The exception is caught so that
				// reset and release still run.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder=null;
		}
		// Asks the media scanner to index the finished file so that gallery and picker apps can
		// see it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		activity.sendBroadcast(intent);
		showVideoThumb();
	}
	private void showVideoThumb()
	{
		// Extracts a 320x240 frame from the file; a null result leaves imgResult unchanged.
		bm = VideoThumbnail.createVideoThumbnail(path,320,240);
		if(bm!=null) imgResult.setImageBitmap(new ImageUtil().zoomBitmap(activity,bm,320,240,8));
	}
	private String getVideoPath()
	{
		String sdcard = Environment.getExternalStorageDirectory().toString();
		File f=new File(sdcard+"/3gtv/video/"+getFileName());
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		// Timestamps go down to milliseconds, so a clash is unlikely, but any existing file is
		// removed so that createNewFile starts empty.
		if(f.exists()) f.delete();//如果已经有这个文件，则删除

		try {
		   f.createNewFile();
		   } catch (IOException e) {
		   e.printStackTrace();
		   }
		path=f.toString();
		return f.toString();
	}
	private String getFileName()
	{
		// Runs before path is reassigned, so it deletes the previous take when recording again.
		if(path!=null){
			File f=new File(path);
			if(f.exists()) f.delete();
		}
		// The name is a 17-digit timestamp to the millisecond followed by suffix.
		String strTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		videoFileName=strTime+suffix;
		return videoFileName;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Leaving without confirming deletes the recorded file; after ibUp, delFile is
				// false and the file is kept.
				if(delFile&&path!=null) new File(path).delete();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				// Consumes the search key so it does nothing on this screen.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {//回调成功
			// Forwards a returned content URI to the caller as this screen's own result and
			// closes, without a recorded file.
			if(requestCode == 10) {//调用的功能
				if(data!=null&&data.getData()!=null){
					Intent rIntent=new Intent();
					rIntent.setClass(activity,VM_PickVideo.class);
					rIntent.setData(data.getData());
					activity.setResult(RESULT_OK,rIntent);
					activity.finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
/*
 * MediaRecorder的监听函数
 */
	private OnErrorListener mrEl=new OnErrorListener() {
		public void onError(MediaRecorder mr, int what, int extra) {}
	};
	private OnInfoListener mrIl=new OnInfoListener() {
		public void onInfo(MediaRecorder mr, int what, int extra) {
			// Both limits set in recorderPrepare end recording the same way as the stop button.
			if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)//录制时间超过限制
			{
				recorderStop();
			}else if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)//录制文件大小超过限制
			{
				recorderStop();
			}
		}
	};
/*
 * 自定义SurfaceHolder的回调接口的内部类	SurfaceHolder.Callback
 */
	class MyCallback implements SurfaceHolder.Callback
	{
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
		public void surfaceCreated(SurfaceHolder holder) {
			// The recorder needs a valid surface for preview, so recording is first set up here
			// and not in onCreate.
			recorderPrepare(false);
		}
		public void surfaceDestroyed(SurfaceHolder holder) {
            // Drops a pending countdown step so that recorderStart does not run after the recorder
            // is released.
            mHandler.removeMessages(h_runTime);
            if (recorder != null)  recorder.release();
            recorder=null;
		}
	}

/*
 * 自定义按钮点击事件
 */
	class MyOnClickListener implements View.OnClickListener
	{
		public void onClick(View v) {
			int id=v.getId();
			if(id==getId("ibDown"))
			{
				// record_bt alternates: recorderStart sets record_stop and recorderStop sets
				// record_again.
				switch(record_bt)
				{
					case record_stop:
						recorderStop();
						break;
					case record_again:
						recorderPrepare(true);
						break;
				}
			}else if(id==getId("ibUp"))
			{
				// Marks the clip as kept, then returns path, file name and duration in ms to the
				// caller.
				delFile=false;
				Intent rIntent=new Intent();
				rIntent.setClass(activity,VM_PickVideo.class);
				rIntent.putExtra("path",path);
				rIntent.putExtra("fileName",videoFileName);
				rIntent.putExtra("duration",duration);
				activity.setResult(RESULT_OK,rIntent);
				activity.finish();
			}else if(id==getId("ibStop"))
			{
				recorderStop();
			}
		}
	}
/*
 * 动画效果设置
 */
private TranslateAnimation menuShowAnimation  = null;
private TranslateAnimation menuHideAnimation  = null;
private TranslateAnimation timeShowAnimation  = null;
private TranslateAnimation timeHideAnimation  = null;
/**
 * Each animation is built once, on first use, from the view's size at that moment, then reused for
 * every later call.
 */
private void showAnimation(View view)
{
	if(this.menuShowAnimation == null) {
		this.menuShowAnimation= new TranslateAnimation(this.screenWidth,this.screenWidth-view.getWidth(), 0, 0);
		this.menuShowAnimation.setDuration(500);
	}
	view.startAnimation(menuShowAnimation);//按钮开启动画
	view.setVisibility(View.VISIBLE);
}
private void hideAnimation(View view)
{
	view.setVisibility(View.INVISIBLE);	
	if(this.menuHideAnimation == null) {
		this.menuHideAnimation= new TranslateAnimation(this.screenWidth-view.getWidth(),this.screenWidth, 0, 0);
		this.menuHideAnimation.setDuration(500);
	}
	view.startAnimation(this.menuHideAnimation);//按钮开启动画
}
private void showAnimationTime(View view)
{
	if(this.timeShowAnimation == null) {
		this.timeShowAnimation= new TranslateAnimation(0,0,-view.getHeight(),0);
		this.timeShowAnimation.setDuration(500);
	}
	view.startAnimation(this.timeShowAnimation);//开启动画
	view.setVisibility(View.VISIBLE);
}
private void hideAnimationTime(View view)
{
	// Hidden before the animation starts and set to GONE afterwards, so the time text stops taking
	// layout space.
	view.setVisibility(View.INVISIBLE);	
	if(this.timeHideAnimation == null) {
		this.timeHideAnimation= new TranslateAnimation(0,0,0,-view.getHeight());
		this.timeHideAnimation.setDuration(500);
	}
	view.startAnimation(this.timeHideAnimation);//开启动画
	view.setVisibility(View.GONE);
}
}
