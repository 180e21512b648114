/*
 * Plays a video whose path arrives in the INTENT_MEDIA_PATH Intent extra, covering the screen with
 * a loading layer until playback starts. onCreate builds the views, then posts PREPARE to its
 * Handler. That step sets the path on the VideoView and begins polling with WELCOME_LOGIN messages
 * every 300 ms, which show the buffer percentage and hide the layer once isPlaying turns true. A
 * playback error shows an alert whose button closes the activity, and reaching the end also closes
 * it. Lifecycle callbacks pause, restart and stop playback and drop queued messages.
 */
package welvovo.activity.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import welvovo.activity.MyActivity;
import welvovo.data.Public;
import welvovo.util.Alert;

public class VideoPlayer extends MyActivity {
	private VideoPlayer th;
	private VideoView vv;
	private String videoUri;
	private Handler myHandler;
	/** Intent Key传入url值 **/
	public static final String INTENT_MEDIA_PATH = "<path>";
	/** Intent Key 传入视频名称 **/
	public static final String INTENT_MEDIA_TITLE = "<title>";

	/**
	 * Message codes for myHandler; only PREPARE and WELCOME_LOGIN are handled there.
	 */
	private final int PREPARE = 0;
	private final int WELCOME_LOGIN = 1;
	@SuppressWarnings("unused")
	private final int START = 2;
	@SuppressWarnings("unused")
	private final int TOOLBAR_VISIBLE = 3;
	@SuppressWarnings("unused")
	private final int TOOLBAR_GONE = 4;
	@SuppressWarnings("unused")
	private final int PROGRESS_CHANGED = 5;
	private RelativeLayout layoutWelcome;
	private TextView tvLoading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(th, 11);

		// 防止锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		videoUri = getIntent().getStringExtra(INTENT_MEDIA_PATH);
		setTitle("title");
		setContentView(getLayout("welvovo_videoview"));
		// init must run before PREPARE is handled, because the handler reads vv, tvLoading and
		// layoutWelcome.
		init();
		myHandler = new Handler() {

			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					case PREPARE:
						vv.setVideoPath(videoUri);
						vv.requestFocus();
						sendEmptyMessage(WELCOME_LOGIN);
						break;
					case WELCOME_LOGIN:
						// Only a positive percentage is shown: 0 leaves the label as it was, while
						// 42 shows "42%".
						int buffer = vv.getBufferPercentage();
						if (buffer > 0) {
							tvLoading.setText(buffer + "%");
						}
						// The poll re-posts itself until playback is seen, or until onDestroy
						// removes the queued messages.
						if (!vv.isPlaying()) {
							sendEmptyMessageDelayed(WELCOME_LOGIN, 300);
						} else {
							layoutWelcome.setVisibility(View.GONE);
						}
						break;
				}
				super.handleMessage(msg);
			}

		};
		myHandler.sendEmptyMessage(PREPARE);
	}

	private void init() {
		vv = (VideoView) findViewById(getId("video"));
		vv.setMediaController(new MediaController(th));
		layoutWelcome = (RelativeLayout) findViewById(getId("layoutWelcome"));
		tvLoading = (TextView) findViewById(getId("textLoading"));
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				new Alert(th).showText("无法播放视频", "抱歉，该视频不合适在此设备上播放",
						"确定", null, new Alert.AlertListener() {

							@Override
							public void setOnListenetr(int code) {
								th.finish();
							}

						});
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not call the completion listener.
				return true;
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				th.finish();
			}

		});
	}

	@Override
	protected void onPause() {
		if (vv != null && vv.isPlaying()) {
			vv.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so start is requested before the video is
		// prepared; VideoView holds that request until preparation ends.
		if (vv != null && !vv.isPlaying()) {
			vv.start();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (myHandler != null) {
			// A null token removes every pending message, which ends the 300 ms poll once the
			// activity is gone.
			myHandler.removeCallbacksAndMessages(null);
		}
		if (vv != null && vv.isPlaying()) {
			vv.stopPlayback();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Cookies are cleared through Public.delCookies before the default Back handling runs.
			Public.delCookies();
		}
		return super.onKeyDown(keyCode, event);
	}
}
