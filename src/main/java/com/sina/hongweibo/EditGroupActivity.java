/*
 * Edits the current account's groups. Group rows live in groupContainer, and the loops here skip
 * its last child, which is the add row or, once full, the limit notice. Leaving the screen by an
 * action button or the back key first gathers each changed row's command into one composite
 * groupCommand. If nothing changed, the activity just finishes. Saving checks every row's name and
 * starts the background save task only when all names pass. A progress dialog marked by
 * dialogPending is dropped on pause and rebuilt on resume, and both tasks are cancelled in
 * onDestroy.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.group.AddGroupCommand;
import com.sina.hongweibo.group.CompositeGroupCommand;
import com.sina.hongweibo.group.GroupCommand;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 编辑分组的界面。
 */
public class EditGroupActivity extends BaseActivity {
	
	AccountInfo accountInfo;
	
	BusinessFacade facade;
	ThemeManager themeManager;
	
	LayoutInflater layoutInflater;
	private InputMethodManager inputMethodManager;
	LinearLayout groupContainer;
	private EditText editText;
	
	/**
	 * Holds GroupItemHolder objects in insertion order; addGroupItem uses the current size as the
	 * new holder's index.
	 */
	List groupItems = new ArrayList();
	
	private EditGroupLoadTask loadGroupsTask;
	private EditGroupSaveTask saveGroupsTask;
	
	boolean loadPending = Boolean.TRUE;				
	boolean savePending = Boolean.TRUE;				
	
	private Dialog dialog;
	boolean dialogPending;
	int dialogType;
	
	/**
	 * Created lazily by commitChanges; it stays null while no row has changed, which lets
	 * handleExit finish at once.
	 */
	GroupCommand groupCommand;
	boolean groupLimitReached;		
	boolean saving;					
	/**
	 * Rebuilt on each validateNames pass, so duplicates are only checked within one save attempt.
	 */
	private List existingNames;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_edit_group);
		setButtons(1, getString(R.string.discard),
				getString(R.string.groups_generate), getString(R.string.edit_groups));
		accountInfo = AppState.currentConfig;
		// With no current account nothing below runs: the helper fields stay null and no load
		// starts.
		if (accountInfo != null) {
			facade = BusinessFacade.getInstance(getApplication());
			themeManager = ThemeManager.getInstance(getApplication());
			layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			groupContainer = (LinearLayout)findViewById(R.id.groupContainer);
			editText = new EditText(this);
			
			loadGroups();
			applyTheme();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is torn down in onPause and shown again here, so it does not outlive the
		// window it was attached to.
		if (dialogPending) {
			showProgressDialog();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (dialogPending) {
			dismissProgressDialog();
		}
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		baseLayout.findViewById(R.id.title_panel).setBackgroundDrawable(themeManager.getDrawable(R.drawable.bg_title_bar));
	}
		
	/**
	 * Each group row is an EditGroupItemView bound to its holder.
	 */
	private View createItemView(GroupItemHolder itemHolder) {
		return new EditGroupItemView(this, this, itemHolder);
	}

	/**
	 * The add row reuses the group row layout with the editor hidden: the hint text starts a new
	 * group, and the icon gets its own listener.
	 */
	final View createAddView() {
		RelativeLayout view = (RelativeLayout)layoutInflater.inflate(R.layout.list_item_group, null);
		RelativeLayout appLayout = (RelativeLayout)view.findViewById(R.id.appLayout);
		EditText text = (EditText)view.findViewById(R.id.appText);
		text.setVisibility(View.GONE);
		TextView hint = (TextView)view.findViewById(R.id.hint);
		hint.setVisibility(View.VISIBLE);
		hint.setOnClickListener(new AddClickListener(this));
		ImageView iconImageView = (ImageView)view.findViewById(R.id.icon);
		iconImageView.setOnClickListener(new RemoveClickListener(this));
		appLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.bg_list));
		iconImageView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.action_add));
		hint.setHintTextColor(themeManager.getColor(R.color.name));
		hint.setHint(R.string.add_group_hint);
		return view;
	}
	
	final View createLimitView() {
		RelativeLayout view = (RelativeLayout)layoutInflater.inflate(R.layout.list_item_group, null);
		EditText text = (EditText)view.findViewById(R.id.appText);
		text.setVisibility(View.GONE);
		TextView hint = (TextView)view.findViewById(R.id.hint);
		hint.setVisibility(View.VISIBLE);
		ImageView iconImageView = (ImageView)view.findViewById(R.id.icon);
		iconImageView.setVisibility(View.GONE);
		view.findViewById(R.id.appLayout).setBackgroundDrawable(null);
		hint.setHintTextColor(themeManager.getColor(R.color.name));
		hint.setHint(R.string.groups_reach_limit);
		return view;
	}
	
	final void addGroupItem() {
		// The command takes the shared editText's current text.
		GroupItemHolder itemHolder = new GroupItemHolder(this, null, new AddGroupCommand(this, editText.getText().toString()), 
				groupItems.size());
		groupItems.add(itemHolder);
		View itemView = createItemView(itemHolder);
		EditText appText = (EditText)itemView.findViewById(R.id.appText);
		// Inserting at childCount - 1 keeps the add row last.
		groupContainer.addView(itemView, groupContainer.getChildCount() - 1);
		appText.setFocusable(Boolean.TRUE);
		appText.requestFocus();
		setSoftInputVisible(appText, Boolean.TRUE);
		// 21 children means 20 group rows plus the add row. The add row at index 20 is swapped for
		// the limit notice, so no more rows can be added.
		if (groupContainer.getChildCount() == 21) {
			groupContainer.removeViewAt(20);
			groupContainer.addView(createLimitView());
			groupLimitReached = Boolean.TRUE;
		}
	}
	
	private void setSoftInputVisible(EditText appText, boolean open) {
		if (inputMethodManager == null || appText == null) {
			return;
		}
				
		if (open) {
			inputMethodManager.showSoftInput(appText, 0);			
		} else {
			// Hides the keyboard only if it is currently serving this field; HIDE_NOT_ALWAYS
			// leaves alone a keyboard the user opened on purpose.
			if (inputMethodManager.isActive(appText)) {
				inputMethodManager.hideSoftInputFromWindow(appText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);				
			}
		}
	}
	
	@Override
	protected void onAction(int position) {
		switch (position) {
		case 0:
			handleExit(Boolean.FALSE);
			break;
		case 1:
			handleExit(Boolean.TRUE);
			break;
		default:
			break;
		}
	}	
	
	private void handleExit(boolean save) {
		// Commands must be gathered before the null check, since groupCommand stays null until
		// some row differs.
		commitChanges();
		if (groupCommand == null) {
			finish();
		} else if (save) {
			showExitConfirmDialog();
		} else {
			saveGroups();
		}
	}
	
	private void showExitConfirmDialog() {
		new AlertDialog.Builder(this)
			.setMessage(R.string.discar_guide)
			.setTitle(R.string.discar_title)
			.setPositiveButton(R.string.confirm, new ConfirmExitListener(this))
			.setNegativeButton(R.string.cancel, new CancelExitListener(this))
			.create().show();
	}

	private void commitChanges() {
		Iterator iterator = groupItems.iterator();
		for (; iterator.hasNext();) {
			GroupItemHolder itemHolder = (GroupItemHolder) iterator.next();
			GroupCommand command;
			// A row with no command and a row whose stored groupId equals its command's group name
			// both add nothing.
			if (itemHolder.data == null) {
				continue;
			}
			if (itemHolder.member != null && itemHolder.member.groupId.equals(itemHolder.data.getGroupName())) {
				continue;
			}
			try {
				if (groupCommand == null) {
					groupCommand = new CompositeGroupCommand(this);
				}
				command = groupCommand;
				command.addSubCommand(itemHolder.data);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void showProgressDialog() {
		// Dismissing first also clears dialog, so a new dialog of the current dialogType is built
		// on every call.
		dismissProgressDialog();
		if (dialog == null) {
			dialog = AppUtils.createDialog(dialogType, this, 1);
		}
		dialog.show();
	}

	final void dismissProgressDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the base teardown so they are not left running against a
		// destroyed activity.
		cancelLoadTask();
		cancelSaveTask();
		super.onDestroy();
	}	
	
	private void loadGroups() {
		if (loadPending) {
			loadGroupsTask = new EditGroupLoadTask(this);
			try {
				loadGroupsTask.execute(new Void[0]);			
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}
	
	final void saveGroups() {
		saving = Boolean.TRUE;
		// validateNames returns true when at least one name is rejected.
		if (validateNames()) {
			// a refused save leaves no commands behind: the next save gathers the rows again
			groupCommand = null;
		} else if (savePending) {
			saveGroupsTask = new EditGroupSaveTask(this);
			try {
				saveGroupsTask.execute(new Void[0]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}
	
	private boolean validateNames() {
		existingNames = new ArrayList();
		boolean invild = Boolean.FALSE;
		// Every row is checked, not only up to the first bad one, so each bad row shows its own
		// error. The last child is not a group and is skipped.
		for (int i = 0; i < groupContainer.getChildCount() - 1; i++) {
			View childView = groupContainer.getChildAt(i);
			if (validateItem(childView)) {
				invild = true;
			}
		}
		return invild;
	}	

	final void clearErrors() {
		for (int i = 0; i < groupContainer.getChildCount() - 1; i++) {
			View childView = groupContainer.getChildAt(i);
			hideError(childView);
		}
		saving = Boolean.FALSE;			
	}

	private boolean validateItem(View itemView) {
		boolean invaild = Boolean.FALSE;
		EditText name = (EditText)itemView.findViewById(R.id.appText);
		TextView errMsg = (TextView)itemView.findViewById(R.id.error);
		// Names are trimmed first, so a name of only spaces counts as empty.
		String text = name.getText().toString().trim();
		if (text.length() == 0) {
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText(R.string.group_err_empty_name);
			invaild = Boolean.TRUE;
		} else if (measureName(text) > 16) {
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText(R.string.group_err_long_name);
			invaild = Boolean.TRUE;
		} else if (existingNames.contains(text)) {
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText(R.string.group_err_existed_name);
			invaild = Boolean.TRUE;
		} else {
			existingNames.add(text);
		}
		return invaild;
	}

	private void hideError(View itemView) {
		TextView errMsg = (TextView)itemView.findViewById(R.id.error);
		errMsg.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the row's error, and if the field was left empty, puts back the text held by the item
	 * view.
	 */
	private void restoreItemName(EditGroupItemView itemView) {
		EditText name = (EditText)itemView.findViewById(R.id.appText);
		TextView errMsg = (TextView)itemView.findViewById(R.id.error);
		String text = name.getText().toString();
		errMsg.setVisibility(View.GONE);
		if (text.length() == 0) {
			name.setVisibility(View.VISIBLE);
			name.setText(itemView.text);
		}
	}
	
	// 非 Latin-1 字符按 2 计，其余按 1 计
	private int measureName(String s) {
		int i = s.length();
		int cnt = 0;
		for (int k = 0; k < i; k++) {
			cnt += (char)s.codePointAt(k) > '\u00FF' ? 2 : 1;
		}
		return cnt;
	}
	
	private boolean cancelLoadTask() {
		boolean cancelled = Boolean.FALSE;
		// A task is cancelled only while loadPending is false and the task exists and is not
		// already cancelled. The flag is then set back to true, which loadGroups needs before it
		// will start a new load.
		if (!loadPending && loadGroupsTask != null && !loadGroupsTask.isCancelled()) {
			loadGroupsTask.cancel(Boolean.TRUE);
			loadPending = Boolean.TRUE;
			cancelled = Boolean.TRUE;
		}
		return cancelled;
	}
	
	private boolean cancelSaveTask() {
		boolean cancelled = Boolean.FALSE;
		if (!savePending && saveGroupsTask != null && !saveGroupsTask.isCancelled()) {
			saveGroupsTask.cancel(Boolean.TRUE);
			savePending = Boolean.TRUE;
			cancelled = Boolean.TRUE;
		}
		return cancelled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = Boolean.FALSE;
		// Back is always consumed and handled like the action button that calls handleExit(true),
		// so unsaved changes go through the same exit path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = Boolean.TRUE;
			handleExit(Boolean.TRUE);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
