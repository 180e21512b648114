/*
 * Shows an access-code prompt in an AlertDialog built from a PageInfo, optionally with a message
 * and a picture loaded by InputDialogAvatarLoadTask. The constructor inflates the layout and picks
 * the visible parts from data.enabled. show() displays the dialog, starts the picture load when
 * needed and routes both dialog buttons, like the retry button, to onClick. A non-empty code is
 * written into the PageInfo and passed to the MessageActionListener, while cancel runs the
 * optional ActionListener.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.PageInfo;

public class InputDialog implements View.OnClickListener {

	Context context;
	PageInfo data;
	TextView messageView;
	ImageView iconView;
	private LayoutInflater inflater;
	AlertDialog dialog;
	Button retryButton;
	ProgressBar progressBar;
	EditText inputView;
	private ActionListener cancelListener;
	MessageActionListener callback;
	TextView hintView;

	public void setCancelListener(ActionListener listener) {
		this.cancelListener = listener;
	}

	public InputDialog(Context context, PageInfo data,
			MessageActionListener callback) {
		this.context = context;
		this.data = data;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.accesscode_dialog, null);
		// The title falls back to the input_access string when data.title is null; data itself
		// must not be null here.
		dialog = new AlertDialog.Builder(this.context).setTitle(
				this.data.title == null ? this.context.getString(R.string.input_access) : this.data.title)
				.setView(view).setPositiveButton(R.string.ok,
						new DialogClickListener(this)).setNegativeButton(
						R.string.cancel, new DialogOwnerClickListener(this)).create();
		iconView = (ImageView) view.findViewById(2131755021);
		messageView = (TextView) view.findViewById(2131755020);
		retryButton = (Button) view.findViewById(2131755025);
		progressBar = (ProgressBar) view.findViewById(2131755022);
		this.iconView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(this);
		inputView = (EditText) view.findViewById(2131755024);
		// With data.enabled set, only the input field and its hint stay visible.
		if (data.enabled) {
			this.iconView.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
		}
		hintView = (TextView) view.findViewById(2131755023);
	}

	public void show() {
		dialog.show();
		if (data != null && !data.enabled) {

			if (!TextUtils.isEmpty(data.picture)) {
				new InputDialogAvatarLoadTask(this).start(data.picture);
			}
			messageView.setText(data.query);
		}

		// The buttons exist only once the dialog is shown, and a listener placed directly on a
		// button replaces the dialog's own dismiss-on-click, so onClick decides when it closes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(this);
	}

	public void setDismissible(boolean dismissible) {
		this.dialog.setCancelable(dismissible);
		this.dialog.setCanceledOnTouchOutside(dismissible);
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 2131755025) {
			iconView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			new InputDialogAvatarLoadTask(this).start("");
		} else if (view == dialog.getButton(AlertDialog.BUTTON_POSITIVE)) {
			String code = inputView.getText().toString();
			if (TextUtils.isEmpty(code)) {
				// An empty code only recolors the hint and leaves the dialog open.
				inputView.setHintTextColor(-65536);
			} else {
				// Without a callback the code is not stored, but the dialog still closes.
				if (callback != null) {
					data.code = code;
					callback.onItemRemoved(data);
				}
				dialog.dismiss();
			}
		} else if (view == dialog.getButton(AlertDialog.BUTTON_NEGATIVE)) {
			if (this.cancelListener != null) {
				this.cancelListener.onCallback();
			}
			dialog.dismiss();
		}
	}

}
