/*
 * Shows contact entries for the guide, split by whether each carries a matched user, before the
 * category step. On creation it resizes the shared page-size table to 12 slots. It then reads
 * contacts from the local cache through BusinessFacade or, without cached data, asks the paged
 * loader to refresh. filterContacts rebuilds the invitable and unmatched lists that the adapter
 * and the empty-state logic read. Updates and deletions write contacts back to the cache. Errors
 * that carry page info open an InputDialog; other errors show a toast.
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.PullDownView;
import com.sina.hongweibo.view.VoiceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserGuideContactActivity extends BaseActivity implements PageLoadListener,
		MessageActionListener, VoiceListener {
	BusinessFacade contactCache;
	ListView contactList;
	List contacts = new ArrayList();
	/**
	 * Both lists are rebuilt from contacts by filterContacts; both being empty counts as no data
	 * in loadCachedContacts and updateEmptyState.
	 */
	List invitableContacts = new ArrayList();
	private List unmatchedContacts = new ArrayList();
	private UserGuideContactAdapter contactAdapter;
	PagedListPresenter contactLoader;

	private String cachePath;
	private FrameLayout loadingLayout;
	private FrameLayout backgroundLayout;
	private LinearLayout emptyStateLayout;
	private PullDownView pullDownView;
	private ThemeManager resourceManager;
	private TextView headerTitle;
	/**
	 * Built from the static source value when the activity is constructed; a null value gives
	 * "userguidcontact_null".
	 */
	String cacheKey = "userguidcontact_" + UserGuideWelcomActivity.sourceExtParam;
	PageInfo currentUser;
	InputDialog hintPopup;
	private Dialog progressDialog;
	private boolean uploadFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.user_category_title);
		setButtons(1, getString(R.string.guide_btn_last), getString(R.string.guide_contactutil_title),
				getString(R.string.guide_btn_skip));
		cachePath = getCacheDir().getPath();
		// Sizes are loaded only when a current config exists.
		if (AppConfig.currentConfig != null) {
			AppConfig.pageSizes = AppUtils.loadPageSizes(cachePath, AppConfig.currentConfig);
		}
		// The table always ends with exactly 12 entries: null becomes all zeros, a shorter array
		// is copied and zero-padded, and a longer one is cut. For example, 10 stored values keep
		// their places and slots 10 and 11 become 0.
		if (AppConfig.pageSizes == null) {
			AppConfig.pageSizes = new int[12];
		} else if (AppConfig.pageSizes.length != 12) {
			int[] sizes = new int[12];
			for (int i = 0; i < AppConfig.pageSizes.length && i < sizes.length; i++) {
				sizes[i] = AppConfig.pageSizes[i];
			}
			AppConfig.pageSizes = sizes;
		}
		contactCache = BusinessFacade.getInstance(getApplication());
		resourceManager = ThemeManager.getInstance(getApplication());
		// Runs after contactCache and resourceManager are set, because applyTheme and
		// loadCachedContacts use both.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		headerTitle = (TextView) baseLayout.findViewById(R.id.head_titleTv);
		headerTitle.setVisibility(View.VISIBLE);

		backgroundLayout = (FrameLayout) findViewById(R.id.stuff_list_body);
		loadingLayout = (FrameLayout) findViewById(R.id.load_layout);
		emptyStateLayout = (LinearLayout) findViewById(R.id.empty_layout);
		loadingLayout.setVisibility(View.GONE);
		// initList must come first, since applyTheme touches pullDownView, contactLoader and
		// contactList.
		initList();
		applyTheme();
		loadCachedContacts();
	}

	private void initList() {
		pullDownView = (PullDownView) findViewById(R.id.pull_refresh_list);
		contactList = (ListView) findViewById(R.id.contactlist);
		pullDownView.setEnable(false);

		contactAdapter = new UserGuideContactAdapter(this, this);
		contactList.setAdapter(contactAdapter);

		contactLoader = new UserGuideContactListLoader(this, this, contacts, pullDownView,
				contactList, contactAdapter);
	}

	final void loadContactsAsync() {
		// Each call starts a new plain thread and keeps no reference to it.
		new Thread(new UserGuideContactSyncTask(this)).start();
	}

	// Returns the local entries whose remark name had to change to match the remote contacts.
	private List matchContacts(List local, List remote) {
		List result = new ArrayList();
		for (Iterator i = local.iterator(); i.hasNext();) {
			UserEntry user = (UserEntry) i.next();
			boolean found = false;
			for (Iterator iterator = remote.iterator(); iterator.hasNext();) {
				ContactMatch entry = (ContactMatch) iterator.next();
				// Remote entries without a user, or for another uid, are skipped; the first uid
				// match ends the scan.
				if (entry.user == null || !entry.user.getUserId().equals(user.uid))
					continue;
				if (!entry.name.equals(user.nick2)) {
					user.nick2 = entry.name;
					result.add(user);
				}
				found = true;
				break;
			}
			// A local entry with no remote match has its remark cleared and is reported, unless
			// the remark was already empty. For example, remote name "A" against local "B" sets
			// "A" and returns the entry.
			if (!(found || TextUtils.isEmpty(user.nick2))) {
				user.nick2 = "";
				result.add(user);
			}
		}
		return result;
	}

	final void filterContacts() {
		invitableContacts.clear();
		unmatchedContacts.clear();
		for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
			ContactMatch entry = (ContactMatch) iterator.next();
			if (entry.user == null) {
				unmatchedContacts.add(entry);
				continue;
			}
			// Matched entries are kept only with status 1 or 2 and when they are not the logged-in
			// user, so AppConfig.currentConfig must be non-null here.
			if (entry.status != 1 && entry.status != 2
					|| entry.user.getUserId().equals(AppConfig.currentConfig.uid))
				continue;
			invitableContacts.add(entry);
		}
		// Notified once, after both lists are rebuilt.
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		baseLayout.findViewById(R.id.head_title).setBackgroundDrawable(
				resourceManager.getDrawable(R.drawable.global_title_bar_bg2));
		Drawable d = AppUtils.getListBackground(this);
		pullDownView.refreshTheme();
		contactLoader.getFooterView().setBackgroundDrawable(AppUtils.getFooterBackground(this));
		contactList.setDivider(resourceManager.getDrawable(R.drawable.divider));
		backgroundLayout.setBackgroundDrawable(d);
	}

	@Override
	protected void onAction(int actionId) {
		switch (actionId) {
		case 1:
			finish();
			break;
		case 0:
			Intent guideCategry = new Intent(this, UserGuideCategoryActivity.class);
			startActivity(guideCategry);
		}
	}

	private void loadCachedContacts() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The cache is read only while both filtered lists are empty. A null cached list leaves
		// the loading view showing; a list with no contacts hides it but leaves both filtered
		// lists empty.
		if (invitableContacts.isEmpty() && unmatchedContacts.isEmpty()) {
			if (contactCache.hasLocalData(this, AppConfig.currentConfig)) {
				ContactList clist = contactCache.getLocalData(this, AppConfig.currentConfig);
				if (clist != null) {
					pullDownView.setVisibility(View.VISIBLE);
					emptyStateLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					if (clist.contacts != null && !clist.contacts.isEmpty()) {
						contacts = clist.contacts;
						filterContacts();
					}
				}
			}
			else {
				contactLoader.refresh();
			}
		}
		else {
			pullDownView.setVisibility(View.VISIBLE);
			emptyStateLayout.setVisibility(View.GONE);
		}
	}

	final void updateEmptyState() {
		loadingLayout.setVisibility(View.GONE);
		if (invitableContacts.isEmpty() && unmatchedContacts.isEmpty()) {
			pullDownView.setVisibility(View.GONE);
			emptyStateLayout.setVisibility(View.VISIBLE);
		}
		else {
			pullDownView.setVisibility(View.VISIBLE);
			emptyStateLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Used here only to close a showing progress dialog.
		onLoadStart();
	}

	@Override
	protected void onDestroy() {
		if (hintPopup != null) {
			hintPopup.dismiss();
		}
		// The popup is dismissed and loading cancelled before the dialog closes and the base class
		// tears down.
		contactLoader.cancelLoad();
		onLoadStart();
		super.onDestroy();
	}

	@Override
	public boolean handleError(Throwable error, Context context) {
		// Own handling runs only when handleServerError returns false; the method returns true in
		// every case.
		if (handleServerError(error, context) == false) {
			if ((error instanceof ServerException) && ((ServerException) error).hasPageInfo()) {
				if (hintPopup != null) {
					hintPopup.dismiss();
				}
				// Kept in currentUser so the dialog and its callbacks share the same page info.
				currentUser = ((ServerException) error).getPageInfo();
				hintPopup = new InputDialog(this, currentUser, this);
				hintPopup.show();
			}
			else {
				Toast.makeText(this, AppUtils.getErrorMessage(this, AppUtils.getErrorCode(error)), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return true;
	}

	@Override
	public void onItemAdded(PageInfo item) {
		currentUser = item;
	}

	@Override
	public void onItemRemoved(PageInfo user) {
		// A removal reloads the list through the loader.
		currentUser = user;
		contactLoader.refresh();
	}

	@Override
	public void onLoadStart() {
		// Cancels the progress dialog when it is showing; onLoadEnd is the method that shows it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onLoadEnd() {
		if (progressDialog == null) {
			// Created on first use and reused afterwards.
			progressDialog = AppUtils.createProgressDialog(R.string.save_dialog_msg, this, 1);
		}
		progressDialog.show();
	}

	@Override
	public void onPageLoaded(int index, String errorMsg) {
	}

	@Override
	public void onUpdated() {
		saveContacts();
	}

	@Override
	public void onDeleted() {
		saveContacts();
	}

	private void saveContacts() {
		// Overwrites the cached data for the current config with the whole contacts list and
		// uploadFlag.
		ContactList list = new ContactList(uploadFlag, contacts);
		contactCache.saveLocalData(this, AppConfig.currentConfig, list);
	}
	/**
	 * Followed users of the matched contacts that the known list does not hold yet, as UserEntry
	 * rows; known entries are compared by uid.
	 */
	List findNewContacts(List known, List matches) {
		List found = new ArrayList();
		for (Object item : matches) {
			ContactMatch match = (ContactMatch) item;
			// Matches without a user, or whose user is not followed, are never returned.
			if (match.user == null || !match.user.isFollowing()) {
				continue;
			}
			boolean listed = false;
			// A null known list counts as empty, so every followed match is returned.
			if (known != null) {
				for (Object entry : known) {
					if (match.user.getUserId().equals(((UserEntry) entry).uid)) {
						listed = true;
						break;
					}
				}
			}
			if (!listed) {
				found.add(new UserEntry(match.user));
			}
		}
		return found;
	}
}
