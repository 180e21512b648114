/*
 * A search bar combining a text field, a search-type selector, and voice and clear buttons, all
 * styled through ThemeManager. Typed text is watched so that the clear button replaces the voice
 * button whenever the field holds non-blank text. Each TextWatcher callback is then passed on to
 * an optional custom watcher. Tapping the selector toggles a PopupWindow around a
 * SearchbarPopView. A pick there comes back through onSelected, which maps the item text to an
 * index, relabels the selector and forwards the change. The voice button opens a speech dialog
 * chosen by SwitchUser.xunfeiNetMode, and taps on the bar or the field go to
 * editSearchKeyListener.
 */
package com.sina.hongweibo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialogListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.SpeechDialogFactory;
import com.sina.hongweibo.SwitchUser;
import com.sina.hongweibo.core.ThemeManager;

/**
 * 搜索条
 * 
 */
public class SearchBarView extends RelativeLayout implements TextWatcher,
		View.OnClickListener, SearchSelectListener {

	private EditText searchEdit;
	private TextView selectorText;
	private ImageView voiceButton;
	private ImageView clearButton;
	/*********************** SPEECH **********************************/
	private Dialog modeZeroDialog = null;
	/**
	 * Together with modeZeroDialog, one dialog per network mode 0, 1 and 2; each is created on the
	 * first tap in that mode and reused afterwards.
	 */
	private Dialog modeOneDialog = null;
	private Dialog modeTwoDialog = null;
	/** 识别对话框监听器. */
	private RecognizerDialogListener recognizerListener;

	/*********************** SPEECH END ******************************/

	private OnClickListener editSearchKeyListener;
	private TextWatcher customTextWatcher;
	private PopupWindow popupWindow;
	private SearchbarPopView popView;
	private SearchSelectListener popSelectedListener;
	/**
	 * 0, 1 or 2, as set by setSelectedItem from indexForText; starts at 0.
	 */
	private int selectedItem = 0;

	public SearchBarView(Context paramContext) {
		super(paramContext);
		initView();
	}

	public SearchBarView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView();
	}

	private void initView() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.search_bar_layout, this);

		this.searchEdit = (EditText) findViewById(R.id.edit);
		searchEdit.setHint(R.string.search_hint);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnClickListener(this);

		this.selectorText = (TextView) findViewById(R.id.search_select_txt);
		selectorText.setOnClickListener(this);

		this.clearButton = (ImageView) findViewById(R.id.searchbar_clear_button);
		clearButton.setOnClickListener(this);
		this.voiceButton = (ImageView) findViewById(R.id.searchbar_voice_button);
		voiceButton.setOnClickListener(this);
		voiceButton.setVisibility(VISIBLE);

		// The pop view is created once here and reused by every popup, with this bar listening for
		// its picks.
		this.popView = new SearchbarPopView(getContext(), selectedItem);

		this.popView.setSelectedListener(this);
		// Clicks on the bar itself come back through onClick, which sends them to
		// editSearchKeyListener.
		this.setOnClickListener(this);
		// Runs after all child views are found, since it restyles them.
		applyTheme();
	}

	/**
	 * Can be called again to restyle the bar; it only sets drawables, colors and padding on the
	 * views found in initView.
	 */
	public void applyTheme() {
		ThemeManager themeHelper = ThemeManager.getInstance(getContext());
		findViewById(R.id.search_bar_linear).setBackgroundDrawable(
				themeHelper.getDrawable(R.drawable.search_bg_welcome));
		searchEdit.setHintTextColor(themeHelper.getColor(R.color.seek_hint));
		searchEdit.setTextColor(themeHelper.getColor(R.color.search_txt));
		searchEdit.setPadding(0, 0,
				getResources().getDimensionPixelSize(R.dimen.margin_10_px), 0);
		selectorText.setBackgroundDrawable(themeHelper
				.getDrawable(R.drawable.search_select_bg));
		selectorText.setTextColor(themeHelper.getColor(R.color.item_flag));
		selectorText.setPadding(
				getResources().getDimensionPixelSize(R.dimen.margin_5_px), 0,
				getResources().getDimensionPixelSize(R.dimen.margin_1_5_px), 0);

		voiceButton.setImageDrawable(themeHelper
				.getDrawable(R.drawable.searchbar_voice));
		clearButton.setImageDrawable(themeHelper
				.getDrawable(R.drawable.searchbar_cross));
	}

	public void setCustomTextWatcher(TextWatcher textWatcher) {
		customTextWatcher = textWatcher;
	}

	public void setPopSelectedListener(SearchSelectListener paramSelectedListener) {
		popSelectedListener = paramSelectedListener;
	}

	public void setEditSearchKeyListener(OnClickListener paramOnKeyListener) {
		editSearchKeyListener = paramOnKeyListener;
	}

	public void setRecognizerListener(RecognizerDialogListener paramListener) {
		recognizerListener = paramListener;
	}

	public EditText getSearchEdit() {
		return searchEdit;
	}

	/**
	 * Keeps the pop view's highlighted row in step with the selector label; any index other than
	 * 0, 1 or 2 gets the same label as 1.
	 */
	public void setSelectedItem(int position) {
		selectedItem = position;
		popView.setCurSelectedItemId(position);
		switch (position) {
		case 0:
			selectorText.setText(R.string.people);
			break;
		case 1:
			selectorText.setText(R.string.info);
			break;
		case 2:
			selectorText.setText(R.string.topic);
			break;
		default:
			selectorText.setText(R.string.info);
			break;
		}
	}

	@Override
	public void onClick(View paramView) {
		// The bar itself and the edit field both go to editSearchKeyListener; the other children
		// are told apart by id.
		if (paramView == SearchBarView.this) {
			if (editSearchKeyListener != null) {
				this.editSearchKeyListener.onClick(paramView);
			}
		} else {
			switch (paramView.getId()) {
			case R.id.search_select_txt:
				// Works as a toggle: a second tap on the selector while the popup is showing
				// closes it.
				if (popupWindow == null || !popupWindow.isShowing()) {
					showPopup();
				} else {
					dismissPopup();
				}
				break;
			case R.id.edit:
				if (editSearchKeyListener != null) {
					editSearchKeyListener.onClick(paramView);
				}
				break;
			case R.id.searchbar_voice_button:
				showRecognizer();
				break;
			case R.id.searchbar_clear_button:
				// Emptying the text fires onTextChanged, which hides the clear button and shows
				// the voice button again.
				searchEdit.setText("");
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void afterTextChanged(Editable paramEditable) {

		if (customTextWatcher != null) {
			this.customTextWatcher.afterTextChanged(paramEditable);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
		if (customTextWatcher != null) {
			customTextWatcher.beforeTextChanged(paramCharSequence, paramInt1,
					paramInt2, paramInt3);
		}
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		// Whitespace-only text counts as empty, so it keeps the voice button.
		if (!TextUtils.isEmpty(paramCharSequence.toString().trim())) {
			// Visibility is only swapped when the state changes, so typing further characters
			// leaves the buttons alone.
			if (clearButton.getVisibility() != VISIBLE) {
				clearButton.setVisibility(VISIBLE);
				voiceButton.setVisibility(GONE);
			}
		} else {
			if (voiceButton.getVisibility() != VISIBLE) {
				clearButton.setVisibility(GONE);
				voiceButton.setVisibility(VISIBLE);
			}
		}

		// The custom watcher is called after the buttons are updated, with the same arguments.
		if (customTextWatcher != null) {
			this.customTextWatcher.onTextChanged(paramCharSequence, paramInt1,
					paramInt2, paramInt3);
		}
	}

	private void showPopup() {
		// Closes any popup already showing before showing it again, so at most one is open.
		dismissPopup();
		int width = getContext().getResources().getDimensionPixelSize(
				R.dimen.pop_width);
		// Room for three rows.
		int height = getContext().getResources().getDimensionPixelSize(
				R.dimen.pop_item_height) * 3;
		if (popupWindow == null) {
			// The PopupWindow is built once and kept, so its size is fixed by the first show.
			popupWindow = new PopupWindow(popView, width, height);
		}
		Drawable bgDrawable = ThemeManager.getInstance(getContext())
				.getDrawable(R.drawable.comment_popupwindow_bg);
		popupWindow.setBackgroundDrawable(bgDrawable);
		popupWindow.setFocusable(true);
		popupWindow.setClippingEnabled(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		int[] xy = new int[2];
		getLocationInWindow(xy);
		int x = xy[0]
				+ getResources().getDimensionPixelSize(
						R.dimen.search_pop_offsetx);
		// Places the popup just below the bar. Its top is the bar's top in window coordinates plus
		// the bar's height, and it is shifted right by search_pop_offsetx.
		int y = xy[1] + getHeight();

		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
		// A new SearchDismissListener, built with this bar, is attached on every show.
		popupWindow.setOnDismissListener(new SearchDismissListener(this));
	}

	/*
	 * Dismiss Popup Window ONLY
	 */
	final void dismissPopup() {
		// Does nothing when no popup exists or it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.setContentView(null);
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示识别对话框
	 */
	private void showRecognizer() {
		// Nothing opens until setRecognizerListener has been called. Each mode's dialog is built
		// once with the listener set at that time, and a mode other than 0, 1 or 2 shows nothing.
		if (recognizerListener != null) {
			switch (SwitchUser.xunfeiNetMode) {
			case 0:
				if (modeZeroDialog == null)
					modeZeroDialog = SpeechDialogFactory.createDialog(
							getContext(), SwitchUser.xunfeiNetMode,
							recognizerListener);
				modeZeroDialog.show();
				break;
			case 1:
				if (modeOneDialog == null)
					modeOneDialog = SpeechDialogFactory.createDialog(
							getContext(), SwitchUser.xunfeiNetMode,
							recognizerListener);
				modeOneDialog.show();
				break;
			case 2:
				if (modeTwoDialog == null)
					modeTwoDialog = SpeechDialogFactory.createDialog(
							getContext(), SwitchUser.xunfeiNetMode,
							recognizerListener);
				modeTwoDialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSelected(int position, String item) {
		int index = indexForText(item);
		// Picking the type that is already selected only closes the popup, so popSelectedListener
		// hears only real changes.
		if (selectedItem == index) {
			dismissPopup();
			return;
		}
		setSelectedItem(index);
		dismissPopup();
		if (popSelectedListener != null) {
			// Forwards the original position and text, not the mapped index.
			popSelectedListener.onSelected(position, item);
		}
	}

	private int indexForText(String txt) {
		Resources resources = getResources();
		if (resources.getString(R.string.pop_item_people).equals(txt)) {
			return 0;
		} else if (resources.getString(R.string.pop_item_post).equals(txt)) {
			return 1;
		} else if (resources.getString(R.string.pop_item_topic).equals(txt)) {
			return 2;
		}
		// Text that matches none of the three items falls back to 1, which setSelectedItem also
		// uses for its default label.
		return 1;
	}
}
