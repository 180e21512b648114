/*
 * Runs a keyword video search on top of PageActivity's paged list. A tap on search stores the
 * typed text in vName and posts message 3, which requests a page from the server. Message -2 then
 * checks the reply, and message 1 files it in hashMap by page number and rebuilds the adapter.
 * loginMode is the shared switch: doSearch sets it to 3 so a new search asks for page 1 and resets
 * the page map, while modes 1 and 2 reuse index or page.
 */
package welvovo.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.util.Alert;
import welvovo.util.Item;

/**
 * @Description: 搜索页面
 */
public class Search extends PageActivity {
	
	/**
	 * Self reference used as the Context for dialogs, toasts, the keyboard service and requests.
	 */
	private Search th;
	private EditText etSearch;
	/**
	 * Last submitted keyword. It stays empty until a search is made and is sent URL-encoded as the
	 * name parameter.
	 */
	private String vName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.th = this;
		setScreen(th, 5);
		// init looks views up by id, so the layout must be set before it runs.
		setContentView(getLayout("welvovo_search_layout"));
		init();
		registerForContextMenu(listView);
	}
	
	@Override
	public void init() {
		super.init();
		Item.setTitle(th, "搜索");
		ImageButton ibSearch = (ImageButton) findViewById(getId("search"));
		ibSearch.setOnClickListener(click);
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("refresh")).setOnClickListener(click);
		etSearch = (EditText) findViewById(getId("etSearch"));
	}
	
	@Override
	public void handlerListener(int msg) {
		switch (msg) {
		case 1:
			// A new search (mode 3) starts from a fresh page map before its first page is stored.
			if (loginMode == 3) {
				initHashMap();
			}
			// Example: page 2 with loginMode 1 and index 4 is stored under key 4, and with
			// loginMode 2 it stays 2. Mode 3 or page 0 gives key 1.
			page = (page > 0 && loginMode != 3) ? (loginMode == 1 ? index : page)
					: 1;
			hashMap.put(page, result.toString());
			initMyAdapter();
			break;
		case 3:
			if (HttpManager.isConnectInternet(th, true)) {
				showProgressDialog(null, "载入中...");
				// Page to request is index in mode 1, page in mode 2, otherwise 1. Any value below
				// 1 is raised to 1, so mode 3 always asks for page 1.
				int i = 1;
				if (loginMode == 1) {
					i = index;
				} else if (loginMode == 2) {
					i = page;
				}
				i = (i > 0) ? i : 1;
				connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_:`L_uXS"),
						"&phoneType=android" + "&name=" + Uri.encode(vName) + "&page=" + i
								+ "&pageSize=" + User.getPageCount(th));
			}
			break;
		case -2:
			closeProgressDialog();
			// A parsed response builds the list via message 1; a parsed but empty one also shows
			// the no-videos notice. Anything else is reported as a load failure.
			if (notifyList(result.toString()) && arrayList.size() > 0) {
				mHandler.sendEmptyMessage(1);
			} else if (notifyList(result.toString()) && arrayList.size() <= 0) {
				mHandler.sendEmptyMessage(1);
				new Alert(th).showText("没有视频信息，请尽快上传分享吧！");
			} else {
				new Alert(th).showText("加载失败，请稍候再试");
			}
			break;
		default:
			super.handlerListener(msg);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void doSearch() {
		// Mode 3 makes message 3 request page 1 and makes message 1 reset the page map.
		loginMode = 3;
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void OnClickListener(int vid) {
		if (vid == getId("search")) {
			String s = etSearch.getText().toString();
			// Empty text only shows a prompt. Otherwise the soft keyboard is hidden before the
			// search starts.
			if (s != null && !s.equals("")) {
				InputMethodManager imm = (InputMethodManager) th
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				vName = s;
				doSearch();
			} else {
				Toast.makeText(th, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			}
		} else if (vid == getId("btCancel")) {
			doFinish();
		} else if (vid == getId("refresh")) {
			String s = etSearch.getText().toString();
			// With page 0 nothing has loaded yet, so refresh acts like a new search. Once a page
			// exists, doRefresh is used and vName keeps the last submitted keyword, not the
			// current field text.
			if (page == 0 && (s == null || s.equals(""))) {
				Toast.makeText(th, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			} else if (page == 0 && s != null && !s.equals("")) {
				InputMethodManager imm = (InputMethodManager) th
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				vName = s;
				doSearch();
			} else {
				doRefresh();
			}
		}
	}
	

}
