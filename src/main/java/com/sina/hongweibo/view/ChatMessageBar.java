/*
 * A chat input bar where the user types text, inserts emotion codes and attaches one processed
 * picture, then hands the result to a ChatBarListener. initViews inflates the layout and registers
 * this class as the click, key and text listener of its controls. As a result, onClick, onKey and
 * afterTextChanged all work on the same views and on the resultPicPath field. afterTextChanged and
 * refreshResultPic style the send button from two inputs: the field's text and whether a picture
 * path is set. A voice-record popup is created lazily by showPopup and is reused by the dismiss,
 * reset, close and layout methods.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.android.FileUtil;

public class ChatMessageBar extends FrameLayout implements TextWatcher,
		View.OnClickListener, View.OnKeyListener, IndexedTextCallback,
		ItemSelectionListener
{

	private static final String CLASS_NAME = ChatMessageBar.class.getName();

	/**
	 * Receives send, show, stop, start, hide and message events. Most click paths check it for
	 * null, so panels still open and close without a listener; onItemSelected does not check it.
	 */
	ChatBarListener chatListener;

	private ImageView emojiIcon, pictureButton, atButton, mediaButton, expandButton, emotionToggleButton;

	EmotionView emotionView;

	private EditBlogView editText;

	private TextView sendButton, wordCountView;

	private View emotionContainer, expandPanel, contentPanel;

	private InputMethodManager inputMethodManager;

	/**
	 * Null until showPopup first runs. Every other method that touches it checks for null first,
	 * so it is safe to call them before any recording.
	 */
	private VoiceRecordPopup emotionPopup;

	/**
	 * Static, so it is shared by every instance of the bar. decodeResultBitmap sets both fields it
	 * relies on before each decode.
	 */
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * resultPicPath counts as content on its own. A non-empty path makes the send button look
	 * active even when the field is empty, and it is the picture passed to onSend.
	 */
	private String orgPicPath, resultPicPath;

	private int filterId, imageRotate;

	private ImageView resultPicView;

	TextView hintView;

	public ChatMessageBar(Context context)
	{
		super(context);
		initViews();
	}

	public ChatMessageBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open emotion grid and consumes the key, so only a later press
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& emotionView.getVisibility() == View.VISIBLE)
		{
			emotionView.setVisibility(View.GONE);
			emotionToggleButton.setImageDrawable(ThemeManager.getInstance(
					getContext()).getDrawable(R.drawable.ic_emotion));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Can run again on a live bar: the old layout is removed, so the lookups below replace
	 * editText with the new field. The text and caret are read before that. On the first call
	 * editText is null, so nothing is carried over.
	 */
	public void initViews()
	{
		Context context = getContext();
		Editable data = null;
		int pos = 0;
		if (editText != null)
		{
			data = editText.getText();
			pos = editText.getSelectionEnd();
		}
		// Clearing the children before inflating keeps a repeated call from stacking a second copy
		// of the layout inside this frame.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.chat_message_bar, this);
		emotionView = (EmotionView) findViewById(R.id.sv_emotion);
		emotionContainer = findViewById(R.id.rl_chat_bar);
		emotionToggleButton = (ImageView) findViewById(R.id.iv_emotion_toggle);
		emotionToggleButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.tv_chat_send);
		sendButton.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		expandPanel = findViewById(R.id.ll_chat_panel);
		contentPanel = findViewById(R.id.ll_chat_content);
		resultPicView = (ImageView) findViewById(R.id.iv_chat_result);
		hintView = (TextView) findViewById(R.id.tv_chat_hint);
		hintView.setTouchDelegate(new ChatBarTouchDelegate(this, new Rect(),
				hintView));
		editText = (EditBlogView) findViewById(R.id.chat_input_text);
		editText.setOnClickListener(this);
		emotionView.setVisibility(View.GONE);
		editText.addTextChangedListener(this);
		editText.setOnKeyListener(this);
		atButton = (ImageView) findViewById(R.id.bt_at);
		atButton.setOnClickListener(this);
		emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
		emojiIcon.setOnClickListener(this);
		pictureButton = (ImageView) findViewById(R.id.iv_chat_picture);
		pictureButton.setOnClickListener(this);
		expandButton = (ImageView) findViewById(R.id.iv_expand_chatbar);
		expandButton.setOnClickListener(this);
		mediaButton = (ImageView) findViewById(R.id.bt_media);
		mediaButton.setOnClickListener(this);
		wordCountView = (TextView) findViewById(R.id.tv_word_count);
		emotionView.setEmotionAdapter(this);
		if (data != null)
		{
			editText.setText(data, TextView.BufferType.EDITABLE);
			editText.setSelection(pos);
		}
		editText.requestFocus();
		// refreshTheme reads editText's text to pick the send background, so it must run after the
		// old text has been restored above.
		refreshTheme();
		// The popup is not recreated when the layout is rebuilt; an existing one is only told to
		// update.
		if (emotionPopup != null)
		{
			emotionPopup.update();
		}
	}
	
	public void setChatListener(ChatBarListener chatBarListener) {
		this.chatListener = chatBarListener;
	}

	public void hideEmotionPanel()
	{
		emotionView.setVisibility(View.GONE);
		// Also hides the soft keyboard, so the bar is left with neither input panel showing.
		setSoftInputVisible(false);
	}

	/**
	 * Returns true only when it closed a showing popup, so a caller can treat the event as
	 * handled. Recording is finished before the popup is dismissed.
	 */
	public boolean dismissPopupIfShowing()
	{

		if (emotionPopup != null && emotionPopup.isShowing())
		{
			emotionPopup.finishRecording();
			emotionPopup.dismiss();
			return true;
		}
		return false;
	}

	public void resetPopupContent()
	{
		if (emotionPopup != null)
		{
			emotionPopup.finishRecording();
		}
	}

	/**
	 * Creates the popup on first use and registers this bar as its callback on every call, just
	 * before recording starts over the root view.
	 */
	public void showPopup()
	{
		if (emotionPopup == null)
		{
			emotionPopup = new VoiceRecordPopup(getContext());
		}

		emotionPopup.setCallback(this);
		emotionPopup.startRecording(getRootView());
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id. The at, picture and emoji cases each first open the
		// expand panel if it is closed: they show the divider, hide the hint and switch
		// expandButton to the shrink icon.
		switch (v.getId())
		{
		case R.id.tv_chat_send:
			if (chatListener != null)
			{
				// The limit is 300 characters. With 305 characters, 300 - 305 = -5, so a toast is
				// shown and nothing is sent or cleared.
				if (300 - editText.getText().length() < 0)
				{
					ToastHelper.showToast(getContext(),
							R.string.add_message_size_too_long, Toast.LENGTH_SHORT);
					return;
				}
				chatListener.onSend(editText.getText().toString(),
						resultPicPath);
				// Clearing the field runs afterTextChanged while resultPicPath is still set. The
				// path is cleared afterwards, and refreshResultPic then recomputes the send button
				// and hides the preview.
				editText.setText("", TextView.BufferType.EDITABLE);
				resultPicPath = null;
				refreshResultPic();
			}
			break;
		case R.id.bt_media :
			if(chatListener!=null){
				chatListener.onShow();
			}
			break;

		case R.id.bt_at :
			if(expandPanel.getVisibility() == View.GONE ){
				expandPanel.setVisibility(View.VISIBLE);
				editText.requestFocus();
				findViewById(R.id.iv_chat_panel_divide).setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);	
					expandButton.setImageDrawable(ThemeManager.getInstance(
							getContext()).getDrawable(R.drawable.ic_chat_shrink));
				}
			// onStop is called whether or not the panel was already open; the picture case does
			// the same with onStart.
			if (chatListener!=null){
				chatListener.onStop();
			}
			break;
		case R.id.iv_chat_picture :
			if (expandPanel.getVisibility() == View.GONE)
			{
				expandPanel.setVisibility(View.VISIBLE);
				editText.requestFocus();
				findViewById(R.id.iv_chat_panel_divide).setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				expandButton.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_chat_shrink));
			}
			if (chatListener!=null){
				chatListener.onStart();
			}
			
			break;

		case R.id.iv_emoji:
			if(expandPanel.getVisibility() == View.GONE ){
				expandPanel.setVisibility(View.VISIBLE);
				editText.requestFocus();
				findViewById(R.id.iv_chat_panel_divide).setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				expandButton.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_chat_shrink));
			}
			// To show the grid, the keyboard is hidden at once and ChatBarShowTask is posted 500
			// ms later. The grid's visibility is not changed directly here, only the emoji icon.
			if (emotionView.getVisibility() == View.GONE)
			{
				setSoftInputVisible(false);
				postDelayed(new ChatBarShowTask(this), 500L);
				emojiIcon.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_chat_text));
			} else
			{
				// Hiding the grid takes effect immediately, with ChatBarUpdateTask posted 500 ms
				// later and the emoji icon reset to its default.
				emotionView.setVisibility(View.GONE);
				postDelayed(new ChatBarUpdateTask(this), 500L);
				emojiIcon.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_emotion_btn));
			}

			break;

		case R.id.chat_input_text:
			emotionView.setVisibility(View.GONE);
			if (chatListener!=null){
				chatListener.onHide();
			}
			// The selection range is read before the same Editable is set again and restored after
			// it, so the caret and any selection keep their place before the keyboard is shown.
			int s = editText.getSelectionStart();
			int it = editText.getSelectionEnd();
			Editable editable = editText.getText();
			editText.setText(editable);
			editText.setSelection(s, it);
			setSoftInputVisible(true);
			emojiIcon.setImageDrawable(ThemeManager.getInstance(getContext())
					.getDrawable(R.drawable.ic_emotion_btn));
			break;

		case R.id.iv_emotion_toggle:
			// Toggles emotionContainer between shown and gone and swaps the toggle icon to match.
			// The listener's onHide runs in both directions.
			if (emotionContainer.getVisibility() == View.GONE)
			{
				emotionContainer.setVisibility(View.VISIBLE);
				emotionToggleButton.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_emotion));
			} else
			{
				emotionContainer.setVisibility(View.GONE);
				emotionToggleButton.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_keyboard));
			}
			if (chatListener!=null){
				chatListener.onHide();
			}
			break;
		case R.id.iv_expand_chatbar:
			int contentLeftPadding = getResources().getDimensionPixelSize(
					R.dimen.chat_content_leftmargin);
			int contentBottomPadding = getResources().getDimensionPixelSize(
					R.dimen.chat_content_bottompadding);
			// Collapsing hides the keyboard, the panel, the divider and the emotion grid, and
			// shows the hint; the emoji icon is reset only if the grid was open. The bottom
			// padding comes from chat_content_bottompadding when collapsing and from
			// chat_content_leftmargin when expanding.
			if (expandPanel.getVisibility() == View.VISIBLE)
			{
				setSoftInputVisible(false);
				expandPanel.setVisibility(View.GONE);
				findViewById(R.id.iv_chat_panel_divide).setVisibility(View.GONE);
				hintView.setVisibility(View.VISIBLE);
				if (emotionView.getVisibility() == View.VISIBLE) {
					emojiIcon.setImageDrawable(ThemeManager.getInstance(
							getContext()).getDrawable(R.drawable.ic_emotion_btn));
				}
				emotionView.setVisibility(View.GONE);
				expandButton.setImageDrawable(ThemeManager
						.getInstance(getContext())
						.getDrawable(R.drawable.ic_arrow_right));
				contentPanel.setPadding(contentLeftPadding, 0, 0,
						contentBottomPadding);
			} else
			{
				expandPanel.setVisibility(View.VISIBLE);
				editText.requestFocus();
				findViewById(R.id.iv_chat_panel_divide).setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
				expandButton.setImageDrawable(ThemeManager.getInstance(
						getContext()).getDrawable(R.drawable.ic_chat_shrink));
				contentPanel.setPadding(contentLeftPadding, 0, 0,
						contentLeftPadding);
			}

			contentPanel.requestLayout();
			break;

		}
	}

	/**
	 * Moves the emotion grid to the end of the first child's children, with full width and a
	 * height of chat_emotion_view_height. It then asks an existing popup to refresh its layout.
	 */
	public void attachEmotionViewToRoot()
	{
		ViewGroup rootView = (ViewGroup) getChildAt(0);
		rootView.removeView(emotionView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.chat_emotion_view_height));
		emotionView.setLayoutParams(lp);
		rootView.addView(emotionView);
		if (emotionPopup != null)
		{
			emotionPopup.refreshLayout();
		}
	}

	/**
	 * Does nothing until initViews has set both the manager and the field. Hiding is skipped when
	 * the field is not the active input target. The method returns false on every path.
	 */
	public boolean setSoftInputVisible(boolean visible)
	{
		if (inputMethodManager == null || editText == null)
		{
			return false;
		}
		if (visible)
		{
			inputMethodManager.showSoftInput(editText, 0);
		} else
		{
			if (inputMethodManager.isActive(editText))
			{
				inputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(), 2);
			}
		}
		return false;
	}

	@Override
	public void onIndexedText(int index, String name)
	{

		// Replaces the current selection with the bracketed name and reapplies emotion spans to
		// the whole text. With "abcd", the caret at 2 and the name "smile", the text becomes
		// "ab[smile]cd" and the caret lands at 2 + 7 = 9.
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		String s = editText.getText().toString();
		String hic = "[" + name + "]";
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(s, 0, start);
		builder.append(hic);
		builder.append(s, end, s.length());
		AppUtils.applyEmotionSpans(getContext(), builder);
		editText.setText(builder, TextView.BufferType.EDITABLE);
		editText.setSelection(start + hic.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// The send button looks active when there is any text or an attached picture.
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (!TextUtils.isEmpty(editText.getText().toString())
				|| !TextUtils.isEmpty(resultPicPath))
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_nm));
		} else
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_uncheck));
		}
			// The remaining count appears only once the laid-out text reaches three lines; before
			// the first layout, getLayout is null and the count stays hidden. The count can go
			// negative: 310 characters show -10 in the over-limit colour.
			if (editText.getLayout() != null
					&& editText.getLayout().getLineCount() >= 3)
			{
				if (300 - s.length() < 0)
				{
				wordCountView.setTextColor(0xFFFF0000);
				}else {
				wordCountView.setTextColor(0xFF7B8DA6);
				}
				wordCountView.setText("" + (300 - s.length()));
				wordCountView.setVisibility(View.VISIBLE);
			} else
			{
				wordCountView.setVisibility(View.GONE);
			}
	}

	/**
	 * Reapplies the themed drawables and colours from ThemeManager. Unlike afterTextChanged, the
	 * send background here depends only on the text. Setting repeat tile mode makes the bitmap
	 * background tile instead of stretch.
	 */
	public void refreshTheme()
	{
		ThemeManager tm = ThemeManager.getInstance(getContext());
		Drawable bg = tm.getDrawable(R.drawable.emotion_bg_normal);
		if (bg instanceof BitmapDrawable)
		{
			((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
		}

		emotionContainer.setBackgroundDrawable(bg);
		sendButton.setTextColor(tm.getColor(R.color.sms_send_text_color_normal));
		if (TextUtils.isEmpty(editText.getText().toString()))
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_uncheck));
		} else
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_nm));
		}
		emotionView.reload();
		emotionToggleButton.setBackgroundDrawable(tm
				.getDrawable(R.drawable.tab_bg));
		emotionToggleButton.setImageDrawable(tm
				.getDrawable(R.drawable.ic_emotion));
		emojiIcon.setImageDrawable(tm.getDrawable(R.drawable.ic_emotion_btn));
		emojiIcon.setBackgroundDrawable(tm
				.getDrawable(R.drawable.ic_chat_background));

		findViewById(R.id.iv_chat_divide_line).setBackgroundDrawable(
				tm.getDrawable(R.drawable.ic_dot_line));
		expandPanel.setBackgroundDrawable(tm
				.getDrawable(R.drawable.emotion_bg_big));

		atButton.setImageDrawable(tm.getDrawable(R.drawable.at));

		atButton.setBackgroundDrawable(tm
				.getDrawable(R.drawable.ic_chat_background));
		// Each toolbar button gets the same vertical padding and no horizontal padding.
		int padding = getResources().getDimensionPixelSize(
				R.dimen.chat_tool_padding);
		emojiIcon.setPadding(0, padding, 0, padding);
		atButton.setPadding(0, padding, 0, padding);
		pictureButton.setImageDrawable(tm.getDrawable(R.drawable.photo));
		pictureButton.setBackgroundDrawable(tm.getDrawable(R.drawable.ic_chat_background));
		pictureButton.setPadding(0, padding, 0, padding);
		mediaButton.setImageDrawable(tm.getDrawable(R.drawable.media));
		mediaButton.setBackgroundDrawable(tm.getDrawable(R.drawable.ic_chat_background));
		mediaButton.setPadding(0, padding, 0, padding);
		// expandButton always gets the shrink icon here, whatever the current panel state.
		expandButton.setImageDrawable(tm
				.getDrawable(R.drawable.ic_chat_shrink));
		expandButton.setBackgroundDrawable(tm
				.getDrawable(R.drawable.ic_chat_background));
		
		expandButton.setPadding(0, padding, 0, padding);
		hintView.setBackgroundDrawable(tm
				.getDrawable(R.drawable.ic_chat_hint_background));
		hintView.setTextColor(tm.getColor(R.color.chat_hint_color));
		editText.setTextColor(tm.getColor(R.color.content_edit_text_color));

	}

	/**
	 * Clears the field and returns its text trimmed of leading and trailing whitespace. Clearing
	 * also runs afterTextChanged, which restyles the send button.
	 */
	public String consumeText()
	{
		String text = editText.getText().toString();
		editText.setText("", TextView.BufferType.EDITABLE);
		return text.trim();
	}

	@Override
	public void onItemSelected(LabelledPosition data)
	{
		chatListener.onMessage(data);
	}

	public void setOrgPic(String path)
	{
		this.orgPicPath = path;
	}

	public void setResultPic(String path)
	{
		this.resultPicPath = path;
	}

	/**
	 * Shows a preview when a picture path is set and hides it otherwise. If decoding runs out of
	 * memory, the preview is hidden but resultPicPath keeps its value, so the send-button check
	 * below still counts the picture.
	 */
	public void refreshResultPic()
	{
		try
		{
			if (!TextUtils.isEmpty(resultPicPath))
			{
				resultPicView.setImageBitmap(decodeResultBitmap());
				resultPicView.setVisibility(View.VISIBLE);
				resultPicView.setOnClickListener(new ChatBarClickListener(this));
			} else
			{
				resultPicView.setImageBitmap(null);
				resultPicView.setVisibility(View.GONE);
			}
		} catch (OutOfMemoryError e)
		{
			resultPicView.setImageBitmap(null);
			resultPicView.setVisibility(View.GONE);
			AppUtils.logMessage("内存溢出");
			System.gc();
		}

		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (!TextUtils.isEmpty(editText.getText().toString())
				|| !TextUtils.isEmpty(resultPicPath))
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_nm));
		} else
		{
			sendButton.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bbf_btn_send_uncheck));
		}
		editText.requestFocus();
	}

	private Bitmap decodeResultBitmap()
	{
		// Returns null when the file does not exist. A sample size of 4 decodes a quarter of each
		// dimension, so a 2000x1600 photo yields a 500x400 bitmap, one sixteenth of the pixels.
		if (FileUtil.doesExisted(resultPicPath))
		{
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inSampleSize = 4;
			return BitmapFactory.decodeFile(resultPicPath, decodeOptions);
		}
		return null;
	}

	public void setFilterId(int id)
	{
		this.filterId = id;
	}

	public void setImageRotate(int degree)
	{
		this.imageRotate = degree;
	}

	/**
	 * Returns every picture setting to null or zero, then refreshes the preview and the send
	 * button.
	 */
	public void resetInput()
	{
		setOrgPic(null);
		setResultPic(null);
		setFilterId(0);
		setImageRotate(0);
		refreshResultPic();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Backspace at the start of the input removes the attached picture
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& !TextUtils.isEmpty(resultPicPath)
				&& (editText.getText().length() == 0 || editText
						.getSelectionStart() == 0
						&& editText.getSelectionEnd() == 0))
		{
			// This condition covers an empty field or a collapsed caret at 0; a selection that
			// starts at 0 but ends later does not count. Returning true consumes the key, so this
			// backspace deletes no text.
			resetInput();
			return true;
		}
		return false;
	}

	public void closePopup()
	{
		if (emotionPopup != null)
		{
			emotionPopup.stopPlayback();
		}

	}
}
