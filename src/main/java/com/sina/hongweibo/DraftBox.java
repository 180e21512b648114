/*
 * Lists saved drafts and offers delete and edit actions, while bound to the send queue service.
 * onCreate wires the list, adapter, item listeners, theme and a receiver for four post-result
 * broadcasts. On every resume, onLoadContent starts a DraftBoxLoadTask and binds the send service,
 * then onCheckIntent reads a one-shot intent flag and resumes the service if it is already
 * connected. A list of action labels shown by showDraftChooser leads to handleDraftAction, which
 * deletes selectedDraft or asks for confirmation in dialog 10001 before an edit.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class DraftBox extends BaseActivity {

    private ListView draftList;

    NotificationManager notificationManager2;

    private boolean needClearFailed = false;

    private boolean serviceBound = false;
        
    Handler handler = new RefreshHandler(this);

    DraftBoxAdapter adapter;

    NotificationItem selectedDraft;

    SendService sendQueueService;

    DraftBoxLoadTask loadTask;

    DelayedToast toast;

    /**
     * Loaded drafts backing the adapter; handleDraftAction removes entries from it directly and
     * then notifies the adapter.
     */
    List drafts;

    LinearLayout emptyView;

	@Override
	protected void onAction(int optionId) {
		switch (optionId) {
		case 1:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.draft_box_activity);
		setButtons(1,
				this.getString(R.string.app_name),
				this.getString(R.string.draft_box), null);
		this.draftList = (ListView) this.findViewById(R.id.draftList);
		this.adapter = new DraftBoxAdapter(this);
		this.draftList.setAdapter(this.adapter);
		this.draftList
				.setOnItemClickListener(new DraftBoxItemClickListener(this));

		this.draftList
				.setOnItemLongClickListener(new DraftBoxItemLongClickListener(
						this));
		this.showEmptyView();
		this.applyTheme();
		// Kept in a field so onDestroy can unregister it; it listens for the comment, failure,
		// weibo and forward post actions.
		this.postResultReceiver = new DraftBoxUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.hongweibo.action.POST_COMMENT");
		filter.addAction("com.sina.hongweibo.action.POST_FAILED");
		filter.addAction("com.sina.hongweibo.action.POST_WEIBO");
		filter.addAction("com.sina.hongweibo.action.POST_FORWARD");

		this.registerReceiver(this.postResultReceiver, filter);
		this.notificationManager2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears notification id 2 each time the draft box is created.
        notificationManager2.cancel(2);

	}

    @Override
    protected void onResume() {
        // Both run on every resume, so the drafts are reloaded and the intent flag is checked
        // again each time the screen comes back.
        onLoadContent();
        onCheckIntent();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still running is cancelled, with interruption, so a load does not
        // complete after the screen has stopped.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

	protected void onLoadContent() {
		try {
			this.loadTask = new DraftBoxLoadTask(this);
			this.loadTask.execute();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction("com.sina.hongweibo.action.SEND_QUEUE");
		intent.setPackage(getPackageName());

		// BIND_AUTO_CREATE starts the service if needed. onDestroy unbinds once a bind was
		// requested.
		this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		this.serviceBound = true;
	}

	private ServiceConnection serviceConnection = new DraftBoxServiceConnection(
			this);

	/**
	 * The extra is removed right after reading so later resumes do not act on it again. If the
	 * service has not connected yet, needClearFailed stays true and no resume call is made here.
	 */
	protected void onCheckIntent() {
		needClearFailed = getIntent().getBooleanExtra(
				"need_clear_failed_count", false);
		// 移除该标志，只处理一次
		getIntent().removeExtra("need_clear_failed_count");
		if (this.sendQueueService != null && needClearFailed) {
			try {
				this.sendQueueService.resume();
			} catch (RemoteException e) {
				AppUtils.logError(e);
			}
			needClearFailed = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws for a connection that was never bound, so the flag guards the call
		// and is cleared afterwards.
		if (this.serviceBound) {
			this.unbindService(serviceConnection);
			this.serviceBound = false;
		}
		if (this.postResultReceiver != null) {
			this.unregisterReceiver(postResultReceiver);
		}
	}

	private BroadcastReceiver postResultReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 with RESULT_OK and need_update_draftbox true reloads the list. The new
		// task is not stored in loadTask, so onStop does not cancel it.
		if (1 == requestCode) {
			if (RESULT_OK == resultCode) {
				if (data.getBooleanExtra(
						"need_update_draftbox", false)) {
					try {
						new DraftBoxLoadTask(this).execute();
					} catch (RejectedExecutionException e) {

					}
				}
			}
		}
	}

    /**
     * Builds a centred horizontal row of height comment_empty_view_height holding the no_drafts
     * text in the theme's empty-text colour, and stores it in emptyView.
     */
    private void showEmptyView() {
        emptyView = new LinearLayout(this);
        emptyView.setOrientation(LinearLayout.HORIZONTAL);
        emptyView.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(R.dimen.comment_empty_view_height));
        emptyView.setLayoutParams(layoutParams);

        TextView tv = new TextView(getApplicationContext());
        tv.setText(R.string.no_drafts);
        tv.setTextColor(ThemeManager.getInstance(this).getColor(
                R.color.comment_empty_text_color));
        emptyView.addView(tv);
    }

    void showDraftChooser(List draftEntries) {
        // Each entry becomes a dialog item, so the list must hold CharSequence values or toArray
        // throws ArrayStoreException; the listener gets the same list so it can map the tapped
        // index back to its entry.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_operation);
        builder.setItems(
                (CharSequence[]) draftEntries.toArray(new CharSequence[0]),
                new DraftBoxChoiceListener(this, draftEntries));
        AlertDialog alert = builder.create();
        alert.show();
    }

	void handleDraftAction(final String action) {
		Resources rs = getResources();
		BusinessFacade facade = BusinessFacade.getInstance(this);
		// The chosen label is compared with localized strings, so only the delete and edit labels
		// do anything. A delete removes selectedDraft from the list and refreshes the adapter only
		// when the facade reports success.
		if (action.equals(rs.getString(R.string.delete))) {
			final NotificationItem draft = this.selectedDraft;
			boolean deleted = facade.removeEmotion(this.getApplicationContext(),
					draft.getTitle());
			if (deleted) {
				this.drafts.remove(draft);
				adapter.notifyDataSetChanged();
			}
		} else if (action.equals(rs.getString(R.string.edit))) {
			// An edit only asks for confirmation when the facade check for the current uid passes;
			// the confirmation is dialog id 10001.
			if (facade.isEmotionAvailable(this.getApplicationContext(),
					AppState.currentConfig.uid)) {
				showDialog(10001);
			}
		}
	}

    @Override
    public void applyTheme() {
        super.applyTheme();

        final ThemeManager tm = ThemeManager.getInstance(this);
        draftList.setBackgroundDrawable(AppUtils.getBackgroundDrawable(getApplicationContext()));
        draftList.setDivider(tm.getDrawable(R.drawable.common_line_bg));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 10001 builds a dialog; any other id returns null.
        if (id == 10001) {
            dialog = new AlertDialog.Builder(this)  
            .setTitle(R.string.message_confrim_title)  
            .setMessage(this.getString(R.string.draft_edit_confirm_message))  
            .setPositiveButton(R.string.ok, new DraftBoxClearListener(this))  
            .setNegativeButton(R.string.cancel, new DraftBoxCancelListener(this))  
            .create();
            dialog.show();
        }
        return dialog;
    }
}
