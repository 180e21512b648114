/*
 * Shows an error dialog for the ApiErrorResult passed as "exception_entity": a restart dialog when
 * the error reports the user is not logged in, otherwise a link dialog. The dialog is built in
 * onCreate, shown in onResume, and finishes the activity when dismissed. A missing error or dialog
 * finishes immediately.
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.DialogManager;

public class ExceptionDialogActivity extends ScreenOrientationBaseActivity {
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		ApiErrorResult error = (ApiErrorResult)
				intent.getSerializableExtra("exception_entity");

		if (error != null) {
			AppUtils.init(this);
			dialog = null;
			if (error.isNotLoggedIn())
				dialog = DialogManager.createRestartDialog(error, this);
			else
				dialog = DialogManager.createLinkDialog(error, this);

			if (dialog != null) {
				dialog.setOnDismissListener(new FinishOnDismissListener(this));
				return;
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dialog != null)
			dialog.show();
	}

}
