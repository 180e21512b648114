package com.sina.hongweibo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;
import java.io.IOException;

import sudroid.android.FileUtil;

/**
 * Popup window that records a voice clip, plays it back and hands it to a
 * callback when sent.
 */
public class VoiceRecordPopup extends PopupWindow implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener, View.OnClickListener {
    
    /** LOG TAG */
    private static final String TAG = VoiceRecordPopup.class.getName();
    
    /** The file name suffix */
    private String fileSuffix = ".amr";
    
    // The following states are used to determine the state
    // of the voice record UI and the message content.
    private final int stateIdle = 1;
    
    /**
     * Recorder is running; finishRecording only acts in this state.
     */
    private final int stateStart = 2;
    
    /**
     * A clip of at least one second exists and can be played or sent.
     */
    private final int stateRecording = 3;
    
    /**
     * The recorded clip is playing back.
     */
    private final int statePlaying = 4;
    
    /**
     * Recording ended without a usable clip, so the send/cancel panel is hidden.
     */
    private final int stateDone = 5;
    
    private final int msPerSecond = 1000; // ms-per-second
    
    /**
     * 60 * 1000 = 60000 ms.
     */
    private final int maxDurationMs = 60 * msPerSecond; // max 60 seconds
    
    /**
     * 60000 / 1000 = 60 seconds, shown as the total in the timer text.
     */
    private final int maxSeconds = maxDurationMs / msPerSecond;
    
    /**
     * Holds one of the state constants above and is set only through setRecordState.
     */
    private int recordState;
    
    /** The voice recording duration format */
    private String timeFormat = "%s'' / %s ''";
    
    /** Receives the recorded clip when it is sent */
    private ItemSelectionListener listener;
    
    /** To show a pop window at a proper location. */
    private View anchorView;
    
    /** Remember start timestamp of recorder */
    private long startTime;
    
    private long stopTime;
    
    TextView hintText;
    
    TextView timerText;
    
    /**
     * Posted on handler when recording starts and removed when it stops or fails.
     */
    private CountdownTickRunnable timerRunnable;
    
    /**
     * Built only once, so later recordings in this popup write to the same file.
     */
    private String recordPath;
    
    /** Remember the recording duration, an {@code int} value */
    int elapsedSeconds;
    
    /**
     * Posted while the clip plays and removed when playback stops or fails.
     */
    private PlaybackProgressUpdater playbackRunnable;
    
    /** Recording duration, an {@code long} value */
    long duration;
    
    /** Whether the recording succeeded, i.e. lasted at least one second */
    boolean recordSuccess;
    
    /**
     * Created on the constructing thread, which runs all posted timers and delayed dismissals.
     */
    Handler handler;
    
    private LayoutInflater inflater;
    
    private TextView titleText;
    
    /** "Voice" bar */
    AudioButton audioButton;
    
    /** "Cancel" button */
    private TextView cancelButton;
    
    /** "Send" button */
    private TextView sendButton;
    
    /** Audio recorder */
    MediaRecorder recorder;
    
    /** Audio player */
    MediaPlayer player;
    
    /** "Send" and "Cancel" button container */
    private View recordPanel;
    
    Context context;
    
    /**
     * Create a {@code VoiceRecordPopup}.
     * 
     * @param context
     *            Current UI context to new inflate {@code VoiceRecordPopup} XML.
     */
    public VoiceRecordPopup(Context context) {
        super(context);
        this.context = context;
        if (inflater == null)
            inflater = LayoutInflater.from(this.context);
        View popup = inflater.inflate(R.layout.voice_record, null);
        setContentView(popup);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The popup covers the whole screen.
        setHeight(dm.heightPixels);
        setWidth(dm.widthPixels);
        
        audioButton = (AudioButton) popup.findViewById(R.id.record_audio);
        audioButton.setOnClickListener(this);
        hintText = (TextView) popup.findViewById(R.id.record_hint);
        titleText = (TextView) popup.findViewById(R.id.record_title);
        timerText = (TextView) popup.findViewById(R.id.record_timer);
        recordPanel = popup.findViewById(R.id.record_panel);
        sendButton = (TextView) popup.findViewById(R.id.record_send);
        sendButton.setOnClickListener(this);
        cancelButton = (TextView) popup.findViewById(R.id.record_cancel);
        cancelButton.setOnClickListener(this);
        
        timerRunnable = new CountdownTickRunnable(this);
        playbackRunnable = new PlaybackProgressUpdater(this);
        handler = new Handler();
        
        setOutsideTouchable(false);
        // Touches are ignored until finishRecording makes the popup touchable.
        setTouchable(false);
        setBackgroundDrawable(null);
        applyTheme();
    }
    
    /**
     * Make this pop window visible on given view.
     * 
     * @param anchor
     *            The anchor view to show the pop window on it.
     */
    public void startRecording(View anchor) {
        // Neither failed check shows the popup; only a toast appears.
        if (!FileUtil.hasSDCardMounted()) {
            showToast(R.string.sdcard_not_available);
        } else if (!AppUtils.isNetworkAvailable()) {
            showToast(R.string.no_network);
        } else {
            this.anchorView = anchor;
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            // Set before updateUi so the recording layout is shown even if the recorder then
            // fails.
            setRecordState(stateStart);
            updateUi();
            startRecorder();
        }
    }
    
    /**
     * According to {@link #recordState} to change the view and content for the
     * TextView.
     */
    final void updateUi() {
        ThemeManager theme = ThemeManager.getInstance(context);
        switch (recordState) {
            case stateStart:
                // Show only hint text, timer text and title text.
                audioButton.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.st_recording_help);
                hintText.setCompoundDrawablesWithIntrinsicBounds(
                        theme.getDrawable(R.drawable.voice_clock),
                        null, null, null);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.message_be_recording);
                // Hide "Send" and "Cancel".
                recordPanel.setVisibility(View.GONE);
                // Reset duration in timer text.
                Spannable t = new SpannableString(formatDuration(elapsedSeconds,
                        maxSeconds));
                int size = context.getResources().getDimensionPixelSize(
                        R.dimen.textsize_large);
                // Enlarges chars 0 to 4, the elapsed part, e.g. "14''" in "14'' / 60 ''"; this
                // holds for two-digit values.
                t.setSpan(new AbsoluteSizeSpan(size), 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timerText.setText(t);
                break;
            case stateRecording:
                // Show only Voice bar.
                audioButton.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                // Show "Send" and "Cancel".
                recordPanel.setVisibility(View.VISIBLE);
                audioButton.setState(AudioButton.STATE_ERROR);
                audioButton.setImageDrawable(theme.getDrawable(R.drawable.voice_play));
                break;
            case statePlaying:
                // Show only voice bar.
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setState(AudioButton.STATE_PLAYING);
                audioButton.setImageDrawable(theme.getDrawable(R.drawable.voice_pause));
                break;
            case stateDone:
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setImageDrawable(theme.getDrawable(R.drawable.voice_record));
                audioButton.setState(AudioButton.STATE_IDLE);
                // Hide the timer text.
                timerText.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(R.string.st_play_help);
                hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Hide title.
                titleText.setVisibility(View.GONE);
                // Hide "Send" and "Cancel".
                recordPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Show popup window auto-disappear toast.
     * 
     * @param resId
     *            The string resource id.
     */
    void showToast(int resId) {
        ToastHelper.showToastCentered(context, resId, Toast.LENGTH_SHORT);
    }
    
    /**
     * Set callback that receives the recorded clip.
     * 
     * @param callback
     *            the callback, may be {@code null}
     */
    public void setCallback(ItemSelectionListener callback) {
        this.listener = callback;
    }
    
    /**
     * Builds the path of a new record file and makes sure a ".nomedia" file
     * exists in the chat directory. The path has the form
     * 
     * <pre>
     * {storage root}{chat dir}{user}_{current millis}.amr
     * </pre>
     * 
     * @return An absolute path of the file to record in.
     */
    private String createRecordFile() {
        StringBuilder filePath = new StringBuilder();
        // An empty ".nomedia" file in the chat directory keeps media scanners from indexing the
        // clips.
        String dirNoMedia = AppUtils.getStorageRoot()
                + Constants.chatDir + ".nomedia";
        File f = new File(dirNoMedia);
        // A failure to create it is only printed; recording still goes ahead.
        if (!f.exists())
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        String dirVoice = AppUtils.getStorageRoot()
                + Constants.chatDir;
        // Example: {root}{chatDir}{cacheSuffix}_1700000000000.amr.
        filePath.append(dirVoice)
                .append(AppState.currentConfig.uid).append("_")
                .append(System.currentTimeMillis()).append(fileSuffix);
        return filePath.toString();
    }
    
    /**
     * Invoked to format current recording duration in the UI.
     * 进行时间的格式化,显示成下的情况,如 14'' / 60 ''
     * @param elapsedSeconds
     *            The seconds have been elapsed.
     * @param maxSeconds
     *            The total of available time for recording.
     * @return A formatted String of duration.
     */
    final String formatDuration(int elapsedSeconds, int maxSeconds) {
        String s = String.format(timeFormat,
                twoDigits(elapsedSeconds), twoDigits(maxSeconds));
        return s;
    }
    
    /**
     * @param n
     *            Seconds that has been elapsed.
     * @return the number padded to at least two digits.
     */
    private static String twoDigits(int n) {
        // Example: 7 gives "07" and 14 gives "14".
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }
    
    /**
     * Starts recording into the record file; on failure shows a toast and
     * closes the popup after a delay.
     */
    private void startRecorder() {
        try {
            if (TextUtils.isEmpty(recordPath)) {
                recordPath = createRecordFile();
            }
            recorder = new MediaRecorder();
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires source, then format, then encoder and output file, all before
            // prepare.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            // Taken after start, so prepare time is not counted in the duration.
            startTime = System.currentTimeMillis();
            elapsedSeconds = 0;
            handler.post(timerRunnable);
            recordSuccess = false;
            setRecordState(stateStart);
        } catch (RuntimeException e) {
            showToast(R.string.st_record_failed_formate);
            setRecordState(stateIdle);
            // The popup closes 2000 ms later so the toast can be read first.
            handler.postDelayed(new DismissRunnable(this), 2000);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
        } catch (Exception e) {
            showToast(R.string.st_record_failed);
            setRecordState(stateIdle);
            handler.postDelayed(new PopupDismissRunnable(this), 2000);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
        }
    }
    
    /**
     * Only stores the state; callers must call updateUi to refresh the views.
     */
    final void setRecordState(int state) {
        recordState = state;
        switch (recordState) {
        }
    }
    
    private void stopRecording() {
        try {
            // A clip already exists, so the recorder has been stopped and released.
            if (recordState == stateRecording) {
                return;
            }
            // The countdown is removed first so it cannot tick after the stop time is taken.
            handler.removeCallbacks(timerRunnable);
            stopTime = System.currentTimeMillis();
            try {
                recorder.stop();
            } finally {
                recorder.release();
            }
            // Example: 75000 ms is clamped to 60000; 800 ms is under 1000 and fails.
            duration = stopTime - startTime;
            if (duration > maxDurationMs) {
                duration = maxDurationMs;
            }
            // 小于1秒钟则认为长度错误。
            if (duration < msPerSecond) {
                recordSuccess = false;
                hintText.setText(R.string.st_play_help);
                // The popup closes 2000 ms after a too-short clip.
                handler.postDelayed(new PopupDismissTimerRunnable(this), 2000);
            } else {
                recordSuccess = true;
            }
        } catch (Exception e) {
            showToast(R.string.st_record_failed);
            e.printStackTrace();
        }
        if (recordSuccess) {
            setRecordState(stateRecording);
        } else {
            setRecordState(stateDone);
        }
        updateUi();
    }
    
    private void startPlayback() {
        try {
            // One player is kept and reused; reset lets it take a new data source.
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            }
            player.reset();
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            setRecordState(statePlaying);
            updateUi();
            handler.post(playbackRunnable);
        } catch (Exception e) {
            showToast(R.string.st_error_playing);
            // Falls back to the ready state; the views are not refreshed here.
            setRecordState(stateRecording);
            handler.removeCallbacks(playbackRunnable);
            e.printStackTrace();
        }
    }
    
    public void stopPlayback() {
        try {
            if (player != null) {
                handler.removeCallbacks(playbackRunnable);
                // stop is called only while playing; the player object is kept for reuse.
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                }
                // Always returns to the ready state, even when nothing was playing.
                setRecordState(stateRecording);
                updateUi();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    private void deleteRecordFile() {
        try {
            if (!TextUtils.isEmpty(recordPath)) {
                File file = new File(recordPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaRecorder.OnErrorListener#onError(android.media.MediaRecorder, int, int)
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        recordSuccess = false;
        // Any recorder error ends the recording as a failure.
        try {
            mr.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mr.release();
        showToast(R.string.st_record_failed);
        handler.removeCallbacks(timerRunnable);
        setRecordState(stateIdle);
        handler.postDelayed(new PopupDismissRunnable(this), 2000);
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaRecorder.OnInfoListener#onInfo(android.media.MediaRecorder, int, int)
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        recordSuccess = false;
        // Any recorder info event also ends the recording as a failure.
        mr.stop();
        mr.release();
        handler.removeCallbacks(timerRunnable);
        setRecordState(stateIdle);
        updateUi();
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // false means the event is not handled here.
        return false;
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        updateUi();
        // Returning true keeps onCompletion from being called.
        return true;
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
        updateUi();
    }
    
    /**
     * Applies the theme's backgrounds to the popup and its buttons.
     */
    public void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance(context);
        getContentView().findViewById(R.id.record_content).setBackgroundDrawable(theme
                .getDrawable(R.drawable.chat_emotion_bg));
        sendButton.setBackgroundDrawable(theme.getDrawable(R.drawable.record_send_bg));
        cancelButton.setBackgroundDrawable(theme.getDrawable(R.drawable.record_cancel_bg));
    }
    
    public void finishRecording() {
        if (recordState == stateStart) {
            // The send, cancel and play controls need touches from now on.
            setTouchable(true);
            stopRecording();
            // Applies the touchable change to the popup already showing.
            update();
            if (recordState == stateRecording) {
                recordPanel.setVisibility(View.VISIBLE);
                audioButton.setState(AudioButton.STATE_ERROR);
                // Whole seconds, e.g. 12500 ms gives a max of 12.
                audioButton.setMax((int) (duration / msPerSecond));
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_cancel) {
            // Only cancel deletes the clip; send leaves the file for the listener.
            deleteRecordFile();
            resetPlayer();
            this.dismiss();
        } else if (v.getId() == R.id.record_send) {
            if (listener != null) {
                LabelledPosition item = new LabelledPosition();
                item.label = recordPath;
                // Whole seconds, e.g. 59999 ms gives 59.
                item.position = (int) (duration / msPerSecond);
                listener.onItemSelected(item);
            }
            resetPlayer();
            this.dismiss();
        } else if (v.getId() == R.id.record_audio) {
            // The audio button toggles between playing and stopping the clip.
            if (recordState == stateRecording) {
                audioButton.setState(AudioButton.STATE_PLAYING);
                startPlayback();
            } else if (recordState == statePlaying) {
                stopPlayback();
            }
        }
    }
    
    final void resetPlayer() {
        stopPlayback();
        if (player != null) {
            player.release();
            player = null;
        }
    }
    
    public void refreshLayout() {
        if (isShowing()) {
            DisplayMetrics dm = context.getResources()
                    .getDisplayMetrics();
            this.setHeight(dm.heightPixels);
            this.setWidth(dm.widthPixels);
            // Dismiss and re-show so the new full-screen size takes effect.
            dismiss();
            // anchorView is set by startRecording, which must have run for isShowing to be true.
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }
}
