/*
 * Builds and runs a themed dialog for writing a share text, optionally with a card or an attached
 * image. initDialog inflates the layout, finds the views and attaches an InputWatcher that keeps
 * remaining up to date. Both buttons get listeners that close the dialog, but the cancel one
 * closes it only when checkLimit passes. Those helper listeners read and write dialog, countView,
 * remaining and extraLength, so these fields are package-visible.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.ToastHelper;

public class ShareInputDialog {

	private Context context;
	Dialog dialog = null;
	private EditText inputView;
	private ImageView imageView = null;
	private MainCardView cardView;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleView;
	TextView countView;
	/**
	 * Characters left under the limit, negative when over. Only InputWatcher recomputes it after
	 * an edit, and it starts at 0, so an untouched input passes checkLimit.
	 */
	int remaining;
	int extraLength;
	/**
	 * Theme name applied last; it is null until applySkin first runs, so the first call applies
	 * the theme.
	 */
	private String lastSkin;

	public ShareInputDialog(Activity owner, View.OnClickListener ok,
			View.OnClickListener close) {

		// The application context is used for theming and for the over-limit toast.
		context = owner.getApplicationContext();
		// initDialog must run before bindButtons because it looks up the buttons.
		initDialog(owner, R.style.DialogTheme);
		bindButtons(ok, close);
	}

	private void initDialog(Activity owner, int theme) {

		View inputView = LayoutInflater.from(owner).inflate(
				R.layout.input_layout, null);
		this.dialog = new Dialog(owner, theme);
		this.dialog.setContentView(inputView);
		this.cardView = (MainCardView) inputView.findViewById(R.id.input_cardview);
		this.imageView = (ImageView) inputView.findViewById(R.id.input_imageview);
		this.confirmButton = (Button) inputView.findViewById(R.id.ok);
		this.cancelButton = (Button) inputView.findViewById(R.id.cancel);
		this.titleView = (TextView) inputView.findViewById(R.id.title);
		this.inputView = (EditText) inputView.findViewById(R.id.editText1);
		this.countView = (TextView) inputView.findViewById(R.id.count);

		this.inputView.addTextChangedListener(new InputWatcher(this));
		// applySkin must come after the dialog and every themed view exist, because it reads the
		// dialog window and those views.
		applySkin();
	}

	public void showCard(PageInfo2 pageinfo) {
		if (pageinfo != null) {
			this.titleView.setText(R.string.shared_topic);
			this.cardView.setVisibility(View.VISIBLE);
			this.cardView.setClickable(false);
			this.cardView.bind(pageinfo, 0);
		}
	}

	public void showImage(Bitmap bitmap) {

		// A null or recycled bitmap leaves the text input and title untouched.
		if (bitmap == null || bitmap.isRecycled())
			return;
		inputView.setVisibility(View.GONE);
		titleView.setText(R.string.pic_attach_name);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(bitmap);

	}

	public void bindButtons(View.OnClickListener listener2,
			View.OnClickListener listener3) {

		this.confirmButton.setOnClickListener(new ConfirmClickListener(this, listener2));
		this.cancelButton.setOnClickListener(new ValidatedClickListener(this, listener3));
	}

	public void show() {

		dialog.show();
	}

	public String getInputText() {
		return inputView.getText().toString();
	}

	public void setReservedLength(int length) {
		if (length > 0) {
			// A positive length gets 2 more, so 20 becomes 22; zero or negative values are kept,
			// so 0 stays 0 and -5 stays -5. remaining picks up the change only at the next text
			// edit.
			this.extraLength = (2 + length);
		} else {
			this.extraLength = length;
		}
	}

	// returns true when the text fits the limit, otherwise shows a warning
	final boolean checkLimit() {
		boolean flag = false;
		if (remaining < 0) {
			ToastHelper.showToast(this.context, R.string.status_contains_too_more_word, Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}

	public void applySkin() {

		ThemeManager themeManager = ThemeManager.getInstance(context);
		// Colors and drawables are reapplied only when the theme name differs from lastSkin, so
		// repeat calls under the same theme do nothing.
		if (!themeManager.getThemeName().equals(lastSkin)) {
			lastSkin = themeManager.getThemeName();

			Drawable background = themeManager
					.getDrawable(R.drawable.dialog_full_border);
			dialog.getWindow().setBackgroundDrawable(background);

			titleView.setTextColor(themeManager
					.getColor(R.color.input_title_color));
			inputView.setTextColor(themeManager
					.getColor(R.color.input_content));
			inputView.setHintTextColor(themeManager
					.getColor(R.color.input_hint));
			countView.setTextColor(themeManager
					.getColor(R.color.input_length_color));

			inputView.setBackgroundDrawable(themeManager
					.getDrawable(R.drawable.edittext_bg));
			// After the new background is set, the left padding comes from input_inputview_padding
			// and the other sides are kept.
			int padding = context.getResources().getDimensionPixelSize(R.dimen.input_inputview_padding);
			inputView.setPadding(padding, inputView.getPaddingTop(),
					inputView.getPaddingRight(), inputView.getPaddingBottom());

			confirmButton.setBackgroundDrawable(themeManager
					.getDrawable(R.drawable.top_navigation_right_btn_bg));

			cancelButton.setBackgroundDrawable(themeManager
					.getDrawable(R.drawable.top_navigation_left_btn_bg));

			confirmButton.setTextColor(themeManager
					.getColor(R.color.input_ok));
			cancelButton.setTextColor(themeManager
					.getColor(R.color.input_cancel));
		}

	}

}
