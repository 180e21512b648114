/*
 * Ties a user-info fetch to the UI. A loading dialog shows while FetchUserInfoTask runs.
 * Afterwards a paying member goes to AppUtils.handleVipMember, and anyone else gets the membership
 * prompt dialog for the stored type.
 */
package com.sina.hongweibo.util;

import android.content.Context;

import com.sina.hongweibo.DelayedToast;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.UserInfo;

class FetchDialogListener implements FetchListener {
    final VipPromptManager owner;
    final Context context;
    final int type;
    private DelayedToast progressDialog;

    FetchDialogListener(VipPromptManager owner, Context context, int type) {
        this.owner = owner;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onStart() {
        // The loading dialog is created once and reused if onStart fires again.
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(
                    R.string.title_dialog_vip_loading, context);
        }
        progressDialog.show();
    }

    @Override
    public void onResult(UserInfo result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // A null result only closes the loading dialog and shows no prompt, because fetch errors
        // are logged rather than thrown.
        if (result != null) {
            if (VipPromptManager.isNotFreeType(result.memberType)) {
                AppUtils.handleVipMember(context);
            } else {
                owner.showDialog(context, type);
            }
        }
    }

    @Override
    public void onFailed() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
