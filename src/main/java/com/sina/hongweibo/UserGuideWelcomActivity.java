/*
 * Runs a welcome screen that shows a list of users during the account guide. onCreate takes the
 * source parameter from the intent extra or the data URI, sets up the title bar and list, and
 * hides the list until loading ends. When the base class reports it is ready, the screen starts
 * the contact-upload service action and a loader thread. Loader runnables call back into
 * fetchRecommendedUsers, loadLocalUsers and startBackgroundLoad. Most list-base hooks are empty,
 * so the paging flow of the base class does nothing here.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.business.SpeedTestController;
import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.CachedUserList;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlResponse;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGuideWelcomActivity  extends  ListBaseActivity  
{
	ListView listView;
	UserGuideWelcomAdapter adapter;
	int currentPage=0;
	String extraText;
	private boolean exitEnabled=true; 
	/**
	 * Static, so it is shared by every instance; loadLocalUsers passes the value of the most
	 * recently created instance.
	 */
	public static String sourceExtParam="unknow";
	boolean contentLoaded=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		SettingsPref.applyTheme(this);
		super.onCreate(savedInstanceState);
		listView = super.listView;
	    Intent localIntent = getIntent();
	    // Overwritten on each create, with null when the extra is absent.
	    sourceExtParam=localIntent.getStringExtra("extparam");
	    exitEnabled=localIntent.getBooleanExtra("enableExit",true);
	    Uri localUri=localIntent.getData();
	    if ((localUri!=null)&&(localUri.isHierarchical()))
	      sourceExtParam=localUri.getQueryParameter("extparam");
       // With exit disabled, resolveTitle gives null for the left button text.
       setButtons(1, resolveTitle(exitEnabled), getString(R.string.ub_user_welcome),getString(R.string.action));
       pullDownView.setEnable(false);
       adapter=new UserGuideWelcomAdapter(this);
       listView.setAdapter(adapter);
       items=new ArrayList<>();
       listView.setOnScrollListener(new UserGuideWelcomScrollListener(this));
       applyTheme();
    }
    private String resolveTitle(boolean paramBoolean)
    {
      if (paramBoolean)
        return getString(R.string.imageviewer_back);
      return null;
    }
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event)   
	{
	     // Swallows Back when the caller passed enableExit=false, so the user must leave through
	     // an action.
	     if ((event.getKeyCode()==KeyEvent.KEYCODE_BACK)&&(!this.exitEnabled))
	       return true;
	     return super.dispatchKeyEvent(event);
	 }
	@Override
	 protected void onResume()
	   {
	     super.onResume();
	     requireLogin();
	     AppUtils.refreshUi(this);
	   }
	 
    @Override
    protected void onFirstReady()  {
	   // Upload starts before loading, so its listener is registered before the first page thread
	   // runs.
	   startContactUpload();
	   startLoading();
	}
	
    Handler handler=new UserGuideWelcomHandler(this);
   
    private void startContactUpload()  {
     // Must be matched by the unregisterListener call in onDestroy under the same action string.
     WeiboService.registerListener("com.sina.hongweibo.action.upload_contacts", new SpeedTestController(this));
     Intent localIntent = new Intent(this, WeiboService.class);
     localIntent.setAction("com.sina.hongweibo.action.upload_contacts");
     startService(localIntent);
     return;	
     }
    
    @Override
    protected void onDestroy() {
     WeiboService.unregisterListener("com.sina.hongweibo.action.upload_contacts");
     super.onDestroy();
    }
    
    private void startLoading()
    {
   	 // Notifies the start before the thread exists; the override is empty, so it currently has no
   	 // effect.
   	 onLoadStart(1);
     	Thread	loadingThread = new Thread(new UserGuideWelcomFirstPageLoader(this));
     	loadingThread.start();
   }
   
   final   void startBackgroundLoad()
    {
   	 Thread   loadingThread = new Thread(new UserGuideWelcomSecondPageLoader(this));
           loadingThread.start();
     }
   
 
   /**
    * Asks the facade for 5 entries, page 1, with the coordinate arguments -1.0. Returns null if
    * the response is null or any of the four caught exceptions is thrown; callers must handle
    * null.
    */
   final List fetchRecommendedUsers()
   {
	   List localList = null;
	   try
	   {
	       XmlResponse localXmlResponse = BusinessFacade.getInstance(getApplication()).loadNearby(getApplication(), AppConfig.currentConfig, 1, -1.0D, -1.0D, 5, "", "");
	       if (localXmlResponse != null)
	         localList = localXmlResponse.document.infos;
	   } catch (NetworkException localNetworkException)   {
	       localNetworkException.printStackTrace();
	   }         
	   catch (NetworkException2 localNetworkException2)   {
	       localNetworkException2.printStackTrace();
	   }         
	   catch (ServerException localServerException)   {
	       localServerException.printStackTrace();
	   }         
	   catch (DataException localDataException)    {
	       localDataException.printStackTrace();
	   }
	   return localList;
   }
  /**
   * Converts each cached User2 into a UserInfo. Returns null, not an empty list, when there is no
   * cached list or a network or server exception occurs.
   */
  final List loadLocalUsers()     {
     List localList=null;
     try     {
         CachedUserList  localUserList= NetEngineFactory.getInstance(getApplication()).fetchCachedUserList3(sourceExtParam);
     	if (localUserList!=null) 	{
     		 localList=new ArrayList();
     		 for(int i=0; i<localUserList.users.size(); i++)   	{
     			localList.add(new UserInfo((User2) localUserList.users.get(i)));
     		}
     	}
     }
     catch (NetworkException localNetworkException){}
     catch (NetworkException2 localNetworkException2){}
     catch (ServerException localServerException){}
     return localList;
   }
	
     @Override
     protected BaseAdapter createAdapter()   {
	      // Reuses the adapter built in onCreate; builds one only if the base class asks before
	      // that.
	      if (adapter==null)    adapter= new  UserGuideWelcomAdapter(this);
	      return  adapter;
     }
    @Override
    protected void onLoadError(String text){}
    @Override
    protected Object[] fetchData(int page, int size, String pageInfo){
	   return null;
     }
    @Override
    protected void onLoadStart(int count){ }
    @Override
    protected void bindItems(List list, String tip){}
    @Override
    protected void reloadData() {}
   @Override 
   public boolean onCreateOptionsMenu(Menu paramMenu)  {
     return false;
   }
    @Override
    protected void onLoadComplete(int count){}
    @Override
    protected String getPrefKey() {
	 return null;
     }
    @Override
    protected void prepareLoad() {}
   @Override
   protected void showLoading(int count)    {
     super.showLoading(count);
     // Hides the list only when there is nothing to show yet, so a reload keeps existing rows
     // visible.
     if ((items == null) || (items.size() == 0))   listView.setVisibility(View.INVISIBLE);
   }
   
   @Override
   protected void hideLoading(int count)   {
     super.hideLoading(count);
     // Marks that at least one load has finished; the list is then made visible and focusable for
     // touch and key input.
     contentLoaded=true;
     listView.setVisibility(View.VISIBLE);
     listView.setFocusable(true);
     listView.setFocusableInTouchMode(true);
   }
   @Override
   protected void initViews() {
	     initLayout(R.layout.home_listbase);
	   }
    
    @Override
    protected void onAction(int index)   {
	      // Index 0 is the right button, which opens the friend finder. Index 1 is the left
	      // button, which closes the screen.
	      switch (index)       {
	      case 0:
	        startActivity(new Intent(this, UserGuidFindFriendActivity.class));
	        break;
	      case 1:
	        finish();
	        break;      
	      }
	    }

}
