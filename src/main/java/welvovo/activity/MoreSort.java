/*
 * Shows a paged video list for one category chosen by the caller. onCreate reads the title, sort
 * type and action from the intent and starts doLoad(1). PageActivity then drives handlerListener:
 * case 3 sends the request, -2 checks the reply, and 1 caches the page and rebinds the list. The
 * action value picks which of two endpoints is queried and whether the sort value is sent as vtype
 * or expertType.
 */
package welvovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.util.Alert;
import welvovo.util.Item;

public class MoreSort extends PageActivity {

	public static final String KEY_INTENT_TITLE = "title";
	public static final String KEY_INTENT_SORT = "sort";
	private MoreSort th;
	/**
	 * Starts as the key text but is replaced in onCreate by the intent extra, which is null when
	 * the extra is absent.
	 */
	private String title = KEY_INTENT_TITLE;
	private int action = 0;//0:pub;1:expert
	/**
	 * onCreate always overwrites this with the intent extra, whose fallback is 0, not this field's
	 * initial 1.
	 */
	private int sortType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(th,5);
		Intent intent = getIntent();
		title = intent.getStringExtra(KEY_INTENT_TITLE);
		sortType = intent.getIntExtra(KEY_INTENT_SORT, 0);
		action = intent.getIntExtra("action", 0);
		setContentView(getLayout("welvovo_more_sort"));
		init();
		registerForContextMenu(listView);
		doLoad(1);
	}

	@Override
	public void init(){
		super.init();
		Item.setTitle(th, title);
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("refresh")).setOnClickListener(click);
	}

	@Override
	public void handlerListener(int action) {
		switch (action) {
		case -2:
			closeProgressDialog();
			// A parsed reply sends message 1 whether or not it has rows, and an empty list also
			// shows the "no videos yet" alert; a reply notifyList rejects only shows the
			// load-failure alert.
			if(notifyList(result.toString())&&arrayList.size()>0){
				mHandler.sendEmptyMessage(1);
			}else if(notifyList(result.toString())&&arrayList.size()<=0){
				mHandler.sendEmptyMessage(1);
				new Alert(th).showText("没有视频信息，请尽快上传分享吧！");
			}else{
				new Alert(th).showText("加载失败，请稍候再试");
			}
			break;
		case 1:
			// Picks the cache key: index when loginMode is 1, otherwise page if positive, else 1.
			// Page 0 becomes 1, and page 3 with loginMode 1 and index 5 becomes 5.
			page = page>0?(loginMode==1?index:page):1;
			hashMap.put(page, result.toString());
			initMyAdapter();
			break;
		default:
			super.handlerListener(action);
			break;
		case 3:
			// Sends the request only when a connection is available; the page number follows the
			// same index-or-page rule used to cache the reply.
			if(HttpManager.isConnectInternet(th, true)){
				showProgressDialog(null, "载入中...");
				if(this.action==0)
				connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_OPR#[GG"), "&phoneType=android&vtype="+sortType+"&page="+((loginMode==1?index:page))+"&pageSize="+User.getPageCount(th));
				else
					connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C#`r[#`T_^_C]#[GG"), 
							"&phoneType=android&expertType="+sortType+"&page="+((loginMode==1?index:page))+"&pageSize="+User.getPageCount(th));
			}
			
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnClickListener(int id) {
		// btCancel closes the screen and refresh reloads the list through doRefresh.
		if(id==getId("btCancel")){
			doFinish();
		}else if(id==getId("refresh")){
			doRefresh();
		}
	}
}
