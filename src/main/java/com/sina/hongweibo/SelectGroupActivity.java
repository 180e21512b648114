/*
 * Lets the user choose which groups a followed user belongs to, and save that choice. onCreate
 * reads the UserEntry from the "follow" extra and, when a current account and a uid exist, starts
 * LoadSelectedGroupsTask. renderItems then draws one row per GroupEntry, plus a trailing add row
 * or limit row. Saving runs collectSelection to compare the checked rows with followInfo.gid, then
 * either finishes or runs SaveGroupsTask. The add dialog checks a new name before starting
 * LoadGroupsTask. canLoad and canRefresh gate task starts, and a false value marks a task that
 * onDestroy will cancel.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SelectGroupActivity extends BaseActivity {
   AccountInfo account;
   BusinessFacade businessFacade;
   ThemeManager themeManager;
   LayoutInflater inflater;
   private LinearLayout listContainer;
   private TextView titleView;
   UserEntry followInfo;
   private LoadSelectedGroupsTask loadTask;
   private SaveGroupsTask refreshTask;
   Dialog loadingDialog;
   List selectedNames = new ArrayList();   // 在调用collectSelection之后有效
   boolean dialogActive;
   /**
    * Passed to AppUtils.createDialog to choose which loading dialog is built.
    */
   int dialogType;
   /**
    * GroupEntry rows in display order. renderItems replaces it; collectSelection and
    * isDuplicateName read it.
    */
   List items = new ArrayList();
   boolean canLoad = true;
   boolean canRefresh = true;
   Dialog addGroupDialog;
   EditText groupNameInput;
   private TextView groupNameError;

   void renderItems(List groups) {
      this.items = groups;
      AppUtils.refreshGroupCache(this.getApplication());
      this.listContainer.removeAllViews();

      int index;
      for(index = 0; index < this.items.size(); ++index) {
         this.listContainer.addView(this.createItemView((GroupEntry)this.items.get(index)));
      }
      // 20 is the cap. With 19 groups the add row follows them; with 20 or more, a hint row
      // without a click listener replaces it.
      if (this.items.size() >= 20) {
         this.listContainer.addView(this.createEmptyView());
      } else {
         this.listContainer.addView(this.createAddView());
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initLayout(R.layout.selectgroup);
      this.setButtons(1, this.getString(R.string.imageviewer_back), this.getString(R.string.attention_selectgroup), this.getString(R.string.save));
      this.account = AppState.currentConfig;
      if (this.account != null) {
         // Without a current account or a follow uid, onCreate stops after setting the layout. No
         // task starts, and themeManager, listContainer and titleView stay null.
         this.followInfo = (UserEntry)this.getIntent().getExtras().getSerializable("follow");
         if (!TextUtils.isEmpty(this.followInfo.uid)) {
            this.businessFacade = BusinessFacade.getInstance(this.getApplication());
            this.themeManager = ThemeManager.getInstance(this.getApplication());
            this.inflater = (LayoutInflater)this.getSystemService("layout_inflater");
            this.listContainer = (LinearLayout)this.findViewById(2131755379);
            this.titleView = (TextView)this.findViewById(2131755110);
            this.titleView.setText(String.format(this.getString(R.string.attention_selectgroup_title), new Object[]{this.followInfo.nick}));
            this.startLoadTask();
            this.applyTheme();
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // dialogActive survives a pause. onPause drops the loading dialog and this rebuilds it, so
      // the dialog reappears while the flag is still true.
      if (this.dialogActive) {
         this.showLoadingDialog();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      if (this.dialogActive) {
         this.dismissLoadingDialog();
      }

   }

   @Override
   public void applyTheme() {
      super.applyTheme();
      this.baseLayout.findViewById(2131756088).setBackgroundDrawable(this.themeManager.getDrawable(2130838783));
      this.titleView.setBackgroundDrawable(this.themeManager.getDrawable(2130837722));
      this.titleView.setTextColor(this.themeManager.getColor(R.color.contacts_followitem_text));
   }

   private View createItemView(GroupEntry entry) {
      return new GroupItemView(this, this, entry);
   }

   private View createAddView() {
      // The add row reuses the group item layout, hiding the name and showing the add hint. Taps
      // on the inner view go to SelectGroupOnClickListener.
      View view = this.inflater.inflate(R.layout.selectgroupitemview, null);
      RelativeLayout layout = (RelativeLayout)view.findViewById(2131755380);
      ((TextView)view.findViewById(2131756044)).setVisibility(View.GONE);
      TextView hintView = (TextView)view.findViewById(2131755384);
      hintView.setVisibility(View.VISIBLE);
      ImageView iconView = (ImageView)view.findViewById(2131756043);
      view.findViewById(2131756042).setOnClickListener(new SelectGroupOnClickListener(this));
      view.setBackgroundDrawable(AppUtils.getListItemBackground(this));
      iconView.setBackgroundDrawable(this.themeManager.getDrawable(2130838220));
      hintView.setHintTextColor(this.themeManager.getColor(R.color.comment_item_time));
      hintView.setHint(R.string.editgroup_add_hint);
      return view;
   }

   private View createEmptyView() {
      View view = this.inflater.inflate(R.layout.selectgroupitemview, null);
      ((TextView)view.findViewById(2131756044)).setVisibility(View.GONE);
      TextView hintView = (TextView)view.findViewById(2131755384);
      hintView.setVisibility(View.VISIBLE);
      ImageView iconView = (ImageView)view.findViewById(2131756043);
      // Informational only: the icon and background are removed and no click listener is set.
      iconView.setVisibility(View.GONE);
      view.findViewById(2131755380).setBackgroundDrawable(null);
      hintView.setHintTextColor(this.themeManager.getColor(R.color.blog_item_sub_content_text));
      hintView.setHint(R.string.contacts_addgroup_maxnum);
      return view;
   }

   @Override
   protected void onAction(int button) {
      switch(button) {
      case 0:
         this.onConfirmClose(false);
         break;
      case 1:
         this.finish();
         break;
      default:
         break;
      }

   }

   /**
    * A null selectedNames after collectSelection means nothing changed, so the screen just closes.
    * askFirst shows a confirmation dialog instead of saving at once.
    */
   void onConfirmClose(boolean askFirst) {
      this.collectSelection();
      if (this.selectedNames == null) {
         this.finish();
      } else if (askFirst) {
         this.showExitDialog();
      } else {
         this.startRefreshTask();
      }
   }

   private void showExitDialog() {
      (new AlertDialog.Builder(this)).setMessage(R.string.editgroup_savegroup_message).setTitle(R.string.editgroup_saveing_message).setPositiveButton(R.string.ok, new SelectGroupRetryListener(this)).setNegativeButton(R.string.cancel, new SelectGroupFinishListener(this)).create().show();
   }

   // Collects the checked groups; selectedNames becomes null when the selection equals the original groups
   private void collectSelection() {
      this.selectedNames = new ArrayList();
      List selectedIds = new ArrayList();
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         GroupEntry entry = (GroupEntry)iterator.next();
         if (entry.selected) {
            selectedIds.add(entry.group.groupId);
            this.selectedNames.add(entry.group.groupId);
         }
      }

      // Example with gid "3,5": checking 5 and 3 removes both from selectedIds, leaves it empty
      // and keeps unchanged true. Checking 3, 5 and 7 leaves 7 and marks a change. Checking only 3
      // misses 5. A gid of "3,3" with 3 checked also counts as changed, since the second 3 was
      // already removed.
      boolean unchanged = true;
      String groupIds = this.followInfo.gid;
      // A gid of "-1" is treated as no groups, so any checked row counts as a change.
      if (!groupIds.equals("-1")) {
         String[] ids = groupIds.split(",");
         int count = ids.length;

         for(int index = 0; index < count; ++index) {
            String id = ids[index];
            if (!selectedIds.contains(id)) {
               unchanged = false;
               break;
            }

            selectedIds.remove(id);
         }

         // Ids left over are groups checked now but absent from gid.
         if (unchanged && !selectedIds.isEmpty()) {
            unchanged = false;
         }
      } else if (!selectedIds.isEmpty()) {
         unchanged = false;
      }

      if (unchanged) {
         this.selectedNames = null;
      }

   }

   protected void showLoadingDialog() {
      // dismissLoadingDialog nulls the field, so each call builds a fresh dialog of the current
      // dialogType and never stacks two.
      this.dismissLoadingDialog();
      if (this.loadingDialog == null) {
         this.loadingDialog = AppUtils.createDialog(this.dialogType, this, 1);
      }

      this.loadingDialog.show();
   }

   final void dismissLoadingDialog() {
      if (this.loadingDialog != null) {
         // cancel rather than dismiss, so any cancel listener on the dialog also fires.
         this.loadingDialog.cancel();
         this.loadingDialog = null;
      }

   }

   @Override
   protected void onDestroy() {
      // Both background tasks are cancelled before the base activity is destroyed.
      this.cancelLoadTask();
      this.cancelRefreshTask();
      super.onDestroy();
   }

   /**
    * Starts only while canLoad is true; a rejected execution is logged and no load happens.
    */
   private void startLoadTask() {
      if (this.canLoad) {
         this.loadTask = new LoadSelectedGroupsTask(this);

         try {
            this.loadTask.execute(new Void[0]);
         } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
         }
      }

   }

   final void startRefreshTask() {
      if (this.canRefresh) {
         this.refreshTask = new SaveGroupsTask(this);

         try {
            this.refreshTask.execute(new Void[0]);
         } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
         }
      }

   }

   protected void showAddGroupDialog() {
      // setView runs createAddGroupView first, so groupNameInput is assigned before the focus
      // listener is attached below.
      this.addGroupDialog = (new AlertDialog.Builder(this)).setView(this.createAddGroupView()).setTitle(R.string.editgroup_add_hint).setPositiveButton(R.string.ok, new SelectGroupSearchListener(this)).setNegativeButton(R.string.cancel, new SelectGroupSyncListener(this)).create();
      this.addGroupDialog.show();
      this.groupNameInput.setOnFocusChangeListener(new SelectGroupFocusListener(this));
   }

   private View createAddGroupView() {
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(1);
      int padding = this.getResources().getDimensionPixelSize(R.dimen.contacts_addgroup_padding);
      layout.setPadding(padding, 0, padding, 0);
      this.groupNameInput = new EditText(this);
      this.groupNameInput.setHint(R.string.editgroup_item_hint);
      this.groupNameInput.setSingleLine(true);
      this.groupNameInput.setEllipsize(TextUtils.TruncateAt.END);
      this.groupNameError = new TextView(this);
      int errorPadding = this.getResources().getDimensionPixelSize(R.dimen.contacts_addgroup_text_padding);
      this.groupNameError.setPadding(errorPadding, 0, errorPadding, 0);
      this.groupNameError.setTextColor(-65536);
      // The error line sits under the input and stays empty until addGroup writes a message.
      layout.addView(this.groupNameInput);
      layout.addView(this.groupNameError);
      return layout;
   }

   // Sets the dialog's private "mShowing" flag so the positive button can keep the dialog open
   private void setDialogShowing(boolean showing) {
      try {
         // The field is looked up on the direct superclass of the dialog's runtime class. If it is
         // absent, the exception is logged and the dialog's state is left as it was.
         Field showingField = this.addGroupDialog.getClass().getSuperclass().getDeclaredField("mShowing");
         showingField.setAccessible(true);
         showingField.set(this.addGroupDialog, showing);
      } catch (Exception e) {
         AppUtils.logException(e);
      }

   }

   void addGroup(String name) {
      // Checks run in the order empty, too long, duplicate. Each failure shows its message and
      // passes false, so the dialog stays open for another try. The emptiness test uses the raw
      // name, so a name of only spaces passes it.
      if (name.length() == 0) {
         this.groupNameError.setVisibility(View.VISIBLE);
         this.groupNameError.setText(R.string.contacts_addgroup_empty);
         this.setDialogShowing(false);
      } else if (this.nameLength(name) > 16) {
         this.groupNameError.setVisibility(View.VISIBLE);
         this.groupNameError.setText(R.string.contacts_addgroup_toolong);
         this.setDialogShowing(false);
      } else if (this.isDuplicateName(name)) {
         this.groupNameError.setVisibility(View.VISIBLE);
         this.groupNameError.setText(R.string.contacts_addgroup_repeat);
         this.setDialogShowing(false);
      } else {
         // LoadGroupsTask gets the accepted name. Passing true lets the dialog close normally,
         // even when the task was rejected and only logged.
         try {
            (new LoadGroupsTask(this, name)).execute(new Void[0]);
         } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
         }
         this.setDialogShowing(true);
      }

   }

   private boolean isDuplicateName(String name) {
      if (TextUtils.isEmpty(name)) {
         return false;
      } else {
         // Matching is case-insensitive and trims the typed name but not stored titles. Entries
         // without a group or a title are skipped. For example, "  Family " matches a stored
         // "family".
         Iterator iterator = this.items.iterator();

         GroupEntry entry;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            entry = (GroupEntry)iterator.next();
         } while(entry.group == null || TextUtils.isEmpty(entry.group.title) || !name.trim().toLowerCase().equals(entry.group.title.toLowerCase()));

         return true;
      }
   }

   // Characters above 0xFF count twice
   private int nameLength(String name) {
      int length = name.length();
      int total = 0;

      for(int index = 0; index < length; ++index) {
         // Example: "ab中" gives 1 + 1 + 2 = 4.
         total += (char)name.codePointAt(index) > 255?2:1;
      }

      return total;
   }

   private boolean cancelLoadTask() {
      boolean cancelled = true;
      // canLoad false marks a running load, and cancelling sets it back to true. The return tells
      // whether a cancel was issued; onDestroy ignores it.
      if (!this.canLoad && this.loadTask != null && !this.loadTask.isCancelled()) {
         this.loadTask.cancel(true);
         this.canLoad = true;
      } else {
         cancelled = false;
      }

      return cancelled;
   }

   private boolean cancelRefreshTask() {
      boolean cancelled = true;
      // Same rule as cancelLoadTask, applied to the save task and canRefresh.
      if (!this.canRefresh && this.refreshTask != null && !this.refreshTask.isCancelled()) {
         this.refreshTask.cancel(true);
         this.canRefresh = true;
      } else {
         cancelled = false;
      }

      return cancelled;
   }
}
