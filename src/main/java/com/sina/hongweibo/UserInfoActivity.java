/*
 * Shows a user's profile as a header, an optional app-card header and a list of cards. The target
 * uid, nick or serialized UserInfo comes from a hierarchical data URI or from intent extras. When
 * the base class reports it is ready, the screen either hands off to AppUtils.openUserInfo and
 * finishes (if the target is the logged-in account) or starts UserInfoCardsLoadTask. The loaded
 * CardList becomes userInfoResult, and the header, title and list are rebuilt from it. Per-card
 * async callbacks later replace or remove entries in that shared list under a lock. If showCover
 * is set, the result is saved on stop.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.CardAdapter;
import com.sina.hongweibo.view.CardAppListView;
import com.sina.hongweibo.view.CardLoadListener;
import com.sina.hongweibo.view.CardUserAppListView;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.PagePullDownView;
import com.sina.hongweibo.view.UserInfoHeaderView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity  implements MessageActionListener, CardLoadListener  {
	
	String uid;
	PagePullDownView pullDownView;
	String nick;
	boolean isVip;
	int verifyType;
	private String mark;
	/**
	 * Shared card model: the page loader receives its card list, and the card callbacks lock on it
	 * while editing.
	 */
	protected CardList userInfoResult;
	private UserInfo userInfo;
	protected  String sourceType;
	boolean showCover;
	protected  UserInfoHeaderView headerView;
	protected  CardAppListView appListView;
	protected CardAdapter adapter;
	PageInfo pendingNotice;
	InputDialog noticeDialog;
	private ThemeManager imageLoader;
	private boolean loadingShown;
	private ListView listView;
	RelativeLayout titleBarLayout;
	String extParam;
	protected  String cacheDirPath;
	BusinessFacade dataManager;
	private String title;
	protected PagedListPresenter dataController;
	protected AccountInfo pendingUser;
	/**
	 * Starts at -1, so the first onResume normally re-renders with the stored read mode.
	 */
	private int readMode=-1;
	private boolean remarkEnabled;
	protected BroadcastReceiver refreshReceiver;
	private DelayedToast loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.userinfo);
		  // Registered before anything else and released in onDestroy through
		  // unregisterRefreshReceiver.
		  registerRefreshReceiver();
		readIntentExtras();
		dataManager = BusinessFacade.getInstance(this);
		imageLoader = ThemeManager.getInstance(this);
		cacheDirPath = getCacheDir().getPath();
		userInfoResult=new CardList();
		// initViews must run before initDataLoader, which needs pullDownView, listView, adapter
		// and the card list of userInfoResult.
		initViews();	
		initDataLoader();
		// The setting button stays disabled until a loaded result calls setupTopBar with true.
		setupTopBar(title == null?"":title,false); 	
		// A UserInfo passed in the extras fills the header at once, before any network load.
		if (userInfo!=null)
		{
			setActionButtonEnabled(true);
			headerView.setupUserInfoUI(userInfo, false);
		}
	}
	protected void startUserLoadTask() {
		new UserInfoCardsLoadTask(this).execute(new Void[0]);	
	}
	
CardList loadCachedUserInfo() {
	// Returns null without a uid, since the cache lookup is keyed by uid.
	return TextUtils.isEmpty(uid) ? null : dataManager.loadTag(this,AppConfig.currentConfig, uid);
}
	protected void setupTopBar(String title, boolean showSetting) {
		setButtons(1, this.getString(R.string.imageviewer_back), title, this.getString(R.string.setting));
		setActionButtonEnabled(showSetting);
	}
	  protected void registerRefreshReceiver()   {
		    refreshReceiver = new UserInfoRemarkReceiver(this);
		    IntentFilter localIntentFilter = new IntentFilter();
		    localIntentFilter.addAction(Constants.actionRemarkChangedAlt);
		    registerReceiver(refreshReceiver, localIntentFilter);
		  }
	private void unregisterRefreshReceiver()    	{
		    if (refreshReceiver != null)    unregisterReceiver(refreshReceiver);
		}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp=getSharedPreferences("readmode", Context.MODE_PRIVATE);
		int lReadMode=sp.getInt("readmode", 0);
		boolean lRemarkEnabled=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);
		// Re-renders only when the read-mode or remark preference changed while the screen was
		// away.
		if ((readMode!=lReadMode)||(remarkEnabled!=lRemarkEnabled)) {
			readMode=lReadMode;
			remarkEnabled=lRemarkEnabled;
			refreshList(userInfoResult);
		}
		if (listView!=null) listView.setFastScrollEnabled(SettingsPref.isFastScrollBarEnabled(this));
		// onPause hides the dialog but keeps loadingShown true, so the dialog comes back here.
		if (loadingShown) showLoadingDialog();
		if (headerView!=null) headerView.retryLoad();
		requireLogin();
	}
	
	@Override
	protected void onFirstReady() {
		boolean accountEqual=false;
		this.pendingUser=AppConfig.currentConfig;
		// uid wins over nick when both are given. With neither, the screen targets the logged-in
		// account. For example, uid equal to the current uid routes to openUserInfo and this
		// screen finishes.
		if ((!TextUtils.isEmpty(nick))||(!TextUtils.isEmpty(uid))) {
			if (!TextUtils.isEmpty(uid)) accountEqual=(uid.equals(AppConfig.currentConfig.uid));
			else accountEqual=(nick.equals(AppConfig.currentConfig.nick));
		} else {
			nick=AppConfig.currentConfig.nick; 
			uid=AppConfig.currentConfig.uid;
			accountEqual=true;
		} 
		if (accountEqual==true) {
			AppUtils.openUserInfo(this, uid,nick,false,null,sourceType, extParam,null);
			this.finish();
		} else {
		     startUserLoadTask();
		 }
	}
	

	protected void refreshViews() {
		  headerView.refreshLoginUser();
		  dataController.refresh();   
		 
	}
	
	@Override
	protected void onPause() {
		if (loadingShown) {
			hideLoadingDialog();
			// Restored after hideLoadingDialog clears it, so that onResume knows to show the
			// dialog again.
			loadingShown=true; 
		}
		if (headerView!=null) headerView.cancelLoad();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
	     if ((showCover) && (this.userInfoResult != null)) persistUserInfo(userInfoResult); 
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (dataController!=null) dataController.cancelLoad(); 
		if (headerView!=null) headerView.release();
		unregisterRefreshReceiver();
		hideLoadingDialog();
		super.onDestroy();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)     {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode)    {
	     case 1000:
	       // Request 1000 comes from launchSelectionActivity. Only RESULT_OK (-1) with data and an
	       // existing header is handled.
	       if ((resultCode != -1) || (data == null) || (this.headerView==null))  break;  
	       // The selected index maps to a header action. 7 reloads and starts a pull refresh, and
	       // 8 returns RESULT_OK to the caller and closes.
	       switch (data.getIntExtra("EXTRA_RESULT_SELECTED", -1))      {
	          case 1:
	            this.headerView.shareUser();
	            break;
	          case 2:
	            this.headerView.mentionUser();
	            break; 
	          case 3:
	            this.headerView.reportUser();
	            break;
	          case 4:
	            this.headerView.showBlockDialog();
	            break;
	          case 5:
	            this.headerView.showRelationDialog();
	            break;
	          case 6:
	            this.headerView.startDataLoad();
	            break;
	          case 7:
	            refreshViews();
	            this.pullDownView.startRefresh();
	            break;
	          case 8:
	            exitWithResult();
	            break;
	      }
	    break;	
	   }  
	}
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig)  { 
	     super.onConfigurationChanged(newConfig);
	     this.pullDownView.initDefaults();
	 }   
	    
	    private void exitWithResult() {
	           AppUtils.sendResult(this, -1);
	        finish();
	      }
	
	 private void launchSelectionActivity()     {
		    Intent localIntent = headerView.buildChoiceIntent();
		    if (localIntent != null) startActivityForResult(localIntent, 1000);
		 }

	
	    @Override
	    protected void onAction(int index) {
	     switch (index)     {
	       case 0:
	         launchSelectionActivity();
	         break;
	       case 1:
	         finish();
	         break;
	      }
	    }	   
	 private void initDataLoader() 	{
	    	  dataController = new UserInfoPageLoader(this, this, userInfoResult.getCards(), pullDownView, listView, adapter);
	      }
	
	private void initViews()     {
		  titleBarLayout=(RelativeLayout)findViewById(R.id.title_bar);
		  pullDownView = (PagePullDownView)findViewById(R.id.pull_down_view);
		  pullDownView.setEnable(false);
	      listView = (ListView)findViewById(R.id.list);
	      bindHeader();
	      // Both headers are added before setAdapter, as older ListView versions require. They are
	      // not selectable, and the app-card header stays hidden until refreshList finds an app
	      // card.
	      listView.addHeaderView(headerView, null, false);
	      initAppList();
	      appListView.setVisibility(View.GONE);
	      listView.addHeaderView(appListView, null, false);
	      initAdapter();
	      listView.setAdapter(adapter);
	      listView.setHeaderDividersEnabled(false);
	      listView.setOnItemClickListener(new UserInfoItemClickListener(this));
	      listView.setOnScrollListener(new UserInfoScrollListener(this));
	      applyTheme();
	      pullDownView.setCoverDrawable(imageLoader.getDrawable(2130838598));
	   }
	
	
	
	private void bindHeader()  {
	    createHeaderView();
	    headerView.setMark(mark);
	    headerView.setUid(uid);
	    headerView.setNick(nick);
	    headerView.setSourceType(sourceType);
	    headerView.setExtParam(extParam);
	  }
	
	protected void createHeaderView() 	{
	    headerView = new UserInfoHeaderView(this);
	  }
	
	
	private void initAppList() {
	      createAppListView();
	      appListView.setDividerVisible(false);
	      appListView.setAsynCardListener(this);
	      appListView.setParams(extParam);
	}
	
	protected void createAppListView()  {
	    appListView = new CardUserAppListView(this);
	}

	
	private void initAdapter()  {
		adapter = new CardAdapter(this);
		adapter.setAsyncListener(this);
		adapter.setParams(extParam);
	}	  

	@Override
	public void applyTheme()   {
	      super.applyTheme();
		  pullDownView.refreshTheme();
	    pullDownView.setBackgroundDrawable(AppUtils.getWindowBackground(this));
	    listView.setDividerHeight(0);
	}	  
	  
	protected void persistUserInfo(CardList cardList) {
		// Saves only when the result carries a non-empty user id; the write runs on its own
		// thread.
		if ((cardList!=null)&&(!TextUtils.isEmpty(cardList.getUserInfo().getUserId()))) {
			UserInfoSaveThread sThread=new UserInfoSaveThread(this, cardList);
			sThread.start();
		}
	}
	
	void applyLoadedUserInfo(CardList pageResult)
	{
		userInfoResult = pageResult;
		applyUserData();
		// Title comes from the loaded page info; the setting button is enabled once data exists.
		title = userInfoResult.getPageInfo().getPageTitle();
		setupTopBar(title, true);
		refreshList(userInfoResult);
		
	  }
	
protected void applyUserData()  {
	boolean vipStatus=false;
	if (userInfoResult.getUserInfo()!=null) {
		userInfo = new UserInfo(userInfoResult.getUserInfo());
		StatusMapper.fillCategory(getApplication(), this.userInfoResult.getUserInfo(), this.userInfo);
		// uid and nick are replaced by the server's values, so later handling uses the loaded
		// identity.
		uid = this.userInfo.uid;
		nick = this.userInfo.screenName;
		// Only a vip value of exactly 1 counts as VIP.
		vipStatus=this.userInfo.vip==1;
		isVip = vipStatus;
		verifyType = this.userInfo.verifyType;
		headerView.setUid(uid); 
		headerView.setupUserInfoUI(userInfo, showCover);
	}
}	
	
	private void setActionButtonEnabled(boolean lEnabled) {
		View localView = findViewById(R.id.common_goto_setting);
		localView.setEnabled(lEnabled);
		if (lEnabled)  localView.setBackgroundDrawable(imageLoader.getDrawable(2130838811));
		else localView.setBackgroundDrawable(imageLoader.getDrawable(2130838812));
	}
	private void readIntentExtras() {
		Intent intent = getIntent();
		Uri parData=getIntent().getData();
		// From a URI, uid and nick change only when the query value is non-empty. sourcetype and
		// extparam fall back to the extras, title is read only here, and mark is not read.
		if ((parData!=null)&&(parData.isHierarchical())) {
			String lParam=parData.getQueryParameter("uid");
			if (!TextUtils.isEmpty(lParam)) {
			   uid = lParam;
			}    
			lParam=parData.getQueryParameter("nick");
			if (!TextUtils.isEmpty(lParam)) nick = lParam;
			sourceType = parData.getQueryParameter("sourcetype");
			if(sourceType == null)
				sourceType =intent.getStringExtra("sourcetype");
			title = parData.getQueryParameter("title");
			extParam = parData.getQueryParameter("extparam");
			if (extParam==null) extParam=intent.getStringExtra("extparam");
		} else {
			// Without a URI, a serialized UserInfo takes precedence over the separate nick and uid
			// extras.
			userInfo = ((UserInfo)intent.getSerializableExtra("userinfo"));
			if (userInfo == null) {
				nick = intent.getStringExtra("nick");
				uid = intent.getStringExtra("uid");
			} else {
				nick = userInfo.screenName;
				uid = userInfo.uid;
			}
			sourceType = intent.getStringExtra("sourcetype");
			extParam=intent.getStringExtra("extparam");
			mark = intent.getStringExtra("key_mark");
		}
	}
	
    final void showLoadingDialog()    {
    	   // Reuses one toast instance, resetting its message on later calls.
    	   if (loadingDialog == null) loadingDialog = AppUtils.createDelayedToast(R.string.loading_data, this);
    	   else   	loadingDialog.setMessage(R.string.loading_data,this);
        	  loadingDialog.show();
        	  loadingShown=true; 
    	}
    
    final void hideLoadingDialog()  {
	        if (loadingDialog!=null) loadingDialog.cancel();
	        loadingShown=false;
	}

	@Override
	public void onCardLoaded(Card card)     {
	 if (userInfoResult==null) return;   
     List<Card> list;
	 // Holds the lock while editing, so this and onCardLoadFailed never change the card list at
	 // the same time. indexOf relies on Card equality, so only a card already in the list is
	 // replaced.
	 synchronized(userInfoResult) {
	   list=userInfoResult.getCards();
       int index = list.indexOf(card);
       if (index!=-1) {
            list.set(index, card);
	        refreshItem(card);
	   }
	 }
	}
	
	@Override
	public void onCardLoadFailed(Card card)    {
	 if (userInfoResult==null)  return;   
	 List<Card> list;
	 synchronized(userInfoResult) {
	     list=userInfoResult.getCards();
	     int index =list.indexOf(card);
	     if (index!=-1) {
	    	  //删除加载失败的项
	          list.remove(index);
	          // Removing the app card also hides its header, since refreshList only hides it when
	          // the list is non-empty.
	          if (card.getCardType()==2) appListView.setVisibility(View.GONE);
	          refreshList(userInfoResult);
	     } 
    }
 }
 private void refreshItem(Card card) 	{
	    if (card==null) return;
	    if ((!userInfoResult.getCards().isEmpty())) {
	      // An app card only rebinds its own header; any other card re-renders the whole adapter.
	      if (card.getCardType()==2)  appListView.bind(card); 
	      else refreshList(userInfoResult);
	    }
 }
	
 private void refreshList(CardList pageResult)     {
		if (pageResult==null) return;
		// An empty card list leaves the current views unchanged.
		if (!pageResult.getCards().isEmpty()) {
			List<Card> newCards=new ArrayList<Card>();
			boolean appcardAdded=false;
			for (Card lCard:(List<Card>)pageResult.getCards()) {
				// Only the first type-2 card goes to the app header; later type-2 cards stay in
				// the list. For example, [A(1), B(2), C(2)] binds B and gives the adapter [A, C].
				if ((lCard.getCardType()==2)&&(!appcardAdded)) {
					appListView.bind(lCard);
					appListView.setScrollOptimize(true);
					appcardAdded=true;
				} else newCards.add(lCard);
			}
			if (appcardAdded) { 
			    appListView.setVisibility(View.VISIBLE); 
			} else {
				appListView.setVisibility(View.GONE);
			}
			if (pageResult.getUserInfo()==null)  adapter.setCards(newCards,readMode,remarkEnabled,false);
			else adapter.setCardsForUser(newCards, new UserInfo(pageResult.getUserInfo()),readMode, remarkEnabled, false);	
		}
	}

	@Override
	public boolean handleError(Throwable throwable, Context context) {
		// The base handler goes first. A ServerException carrying page info opens a dialog that
		// replaces any open one; other errors show a toast. True is always returned, so the caller
		// treats the error as handled.
		if (!handleServerError(throwable,context)) {
			if ((!(throwable instanceof ServerException))||(!((ServerException)throwable).hasPageInfo())) 			      
				ToastHelper.showText(this, AppUtils.formatMessage(this, AppUtils.getErrorMessage(throwable)), 0);
			else	{
			   	if (this.noticeDialog!=null) noticeDialog.dismiss();
			   	this.pendingNotice=((ServerException)throwable).getPageInfo();
			    noticeDialog=new InputDialog(this, pendingNotice,this);
			    noticeDialog.show();
			}
		}
		return true;
	}
	@Override
	public void onItemAdded(PageInfo item) {
		pendingNotice=item;
	}
	@Override
	  public void onItemRemoved(PageInfo item)    {
	    this.pendingNotice = item;
	    // A removed item triggers a reload of the card pages.
	    this.dataController.refresh();
	  }
}
