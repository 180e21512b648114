/*
 * Personal notice screen built like the system one, but it sends the current userId with the
 * download request. It lists stored notices in ascending id order and shows only those whose
 * userId matches the current user. After each successful download it sends every received id back
 * through delUserNotice, so the server removes its copies once they are stored locally.
 */
package welvovo.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.land.Log;
import welvovo.util.Item;

/**
 * 个人消息
 */
public class NoticeUser extends NoticeSms {

	private NoticeUser th;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		th = this;
		init();
		refresh();
	}
	
	@Override
	protected void init() {
		super.init();
		Item.setTitle(this, "个人消息");
		sp = new MySP(this, "welvovo_user_notice");
		
		resetList();
		refreshAdapter();
	}
	
	private void resetList() {
		/** 重置列表数据 */
		if (list == null) {
			list = new ArrayList<NoticeInfo>();
		} else {
			int i,size = list.size();
			for (i=size-1; i>=0; i--) {
				list.remove(i);
			}
		}
		
		/** 按id升序排列 */
		Map<String, String> map = (Map<String, String>) sp.getAll();
		int[] keyId = new int[map.size()];
		Set<String> s = map.keySet();
		Iterator it = s.iterator();
		int i = 0;
		while (it.hasNext()) {
			keyId[i++] = Integer.parseInt((String) it.next());
		}
		// The ascending sort and the forward loop below put the lowest id first, the opposite of
		// the system screen.
		Arrays.sort(keyId); /** 升序排列 */
		
		/** 添加数据 */
		String value; JSONObject json; NoticeInfo n;
		int length = keyId.length;
		for (i=0; i<length; i++) {
			value = map.get(Integer.toString(keyId[i]));
			if (value == null || value.equals("")) {
				continue; /** 该记录为空 */
			}
			json = Json.doJSONObject(value);
			if (json == null) {
				continue; /** 非JSON数据 */
			}
			n = new NoticeInfo(json);
			// Entries stored for another user stay in sp but are skipped.
			if (n.userId == User.getUserId(th)) { /** 是本用户，才进行显示 */
				list.add(n);
			}
		}
	}
	
	protected void handlerListener(int what) {
		switch (what) {
		case -2:
			closeProgressDialog();
			if (!result.toString().equals("") && !Public.isNumber(result.toString())) {
				JSONArray array;
				if((array = Json.doJSONArray(result.toString())) == null) {
					Toast.makeText(
							th,
							"加载失败，请稍后再试...",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// i counts only ids not yet in sp, while bd collects every received id, new or
				// not.
				int i = 0; String content; int id;
				StringBuffer bd = new StringBuffer();
				for (Iterator it = array.iterator();it.hasNext();) {
					content = ((JSONObject)it.next()).toJSONString();
					id = Json.doInt(((JSONObject)JSONValue.parse(content)).get("id"), 0);
					Log.pln("id = " + id);
					bd.append(id + ",");
					if (!sp.contains(Integer.toString(id))) {
						sp.put(Integer.toString(id), content);
						i++;
					}
				}
				if (i > 0) {
					Toast.makeText(
							th,
							"收到" + i + "条新个人消息",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							th,
							"暂无新个人消息",
							Toast.LENGTH_SHORT).show();
				}
				
				resetList();
				refreshAdapter();
				
				// The trailing comma is cut: received ids 4 and 9 build "4,9," and are sent as
				// "4,9"; with an empty array nothing is sent.
				String s = bd.toString();
				if (s != null && !s.equals("")) {
					s = s.substring(0, s.length() - 1);
					delUserNotice(s); /** 通知服务器删除消息 */
				}
				
			} else if (!result.toString().equals("") && Public.isNumber(result.toString()) && Integer.parseInt(result.toString()) == 0) {
				Toast.makeText(
						th,
						"暂无新个人消息",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						th,
						"加载失败，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.handlerListener(what);
	}
	
	/** 
	 * 通知服务器删除服务器的消息记录
	 * @param ids 所要删除的id记录
	 */
	private void delUserNotice(String ids) {
		// Builds the request from the user's connection mode, sets the URL from
		// Public.decodeString and a form body of the ids and the userId, then runs it; the
		// response is not read here.
		HttpManager http = new HttpManager(th, User.getHttpConnectionMode(th));
		http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;O#_(P`O``_:`]^uC_]_XP"));
		http.setData("id=" + ids + "&userId=" + User.getUserId(th));
		http.doConnection();
	}
	
	private void refresh() {
		showProgressDialog(null, "加载中...");
		// Unlike the system screen, the request carries the current userId as data.
		connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;`_:`]^uC_]_XP"), "userId=" + User.getUserId(th) + "");
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("refresh")) {
			refresh();
		} else {
			super.onClick(v);
		}
	}
}
