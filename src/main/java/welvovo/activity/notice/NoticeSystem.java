/*
 * System notice screen: init loads the notices already stored in sp, and refresh downloads new
 * ones, which handlerListener stores by id before rebuilding the list. Notices are shown with the
 * highest id first. onCreate runs super.onCreate first so the layout exists before init looks up
 * views, then loads the stored list and starts a download.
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
import welvovo.land.Json;
import welvovo.util.Item;

/**
 * 系统消息
 */
public class NoticeSystem extends NoticeSms {
	
	private NoticeSystem th;
	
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
		Item.setTitle(this, "系统消息");
		sp = new MySP(this, "welvovo_system_notice");
		
		resetList();
		refreshAdapter();
	}
	
	private void resetList() {
		int i;
		/** 重置列表数据 */
		if (list == null) {
			list = new ArrayList<NoticeInfo>();
		} else {
			int size = list.size();
			for (i=size-1; i>=0; i--) {
				list.remove(i);
			}
		}
		
		/** 按id降序排列 */
		Map<String, String> map = (Map<String, String>) sp.getAll();
		// Keys are parsed to int before sorting so ids order numerically: keys "3", "10", "7" sort
		// to 3, 7, 10, and the loop below reads them from the end, giving 10, 7, 3.
		int[] keyId = new int[map.size()];
		Set<String> s = map.keySet();
		Iterator it = s.iterator();
		i = 0;
		while (it.hasNext()) {
			keyId[i++] = Integer.parseInt((String) it.next());
		}
		Arrays.sort(keyId);
		
		/** 添加数据 */
		String value; JSONObject json;
		int length = keyId.length;
		for (i=length-1; i>=0; i--) {
			value = map.get(Integer.toString(keyId[i]));
			// Empty values are notices deleted in edit mode; they stay as keys so they are not
			// downloaded again, but they are not shown.
			if (value == null || value.equals("")) {
				continue; /** 该记录为空 */
			}
			json = Json.doJSONObject(value);
			if (json == null) {
				continue; /** 非JSON数据 */
			}
			list.add(new NoticeInfo(json));
		}
	}
	
	protected void handlerListener(int what) {
		switch (what) {
		case -2:
			closeProgressDialog();
			// Any non-empty, non-numeric result is parsed as a JSON array; an empty or numeric
			// result shows the failure toast.
			if (!result.toString().equals("") && !Public.isNumber(result.toString())) {
				JSONArray array;
				if((array = Json.doJSONArray(result.toString())) == null) {
					Toast.makeText(
							th,
							"加载失败，请稍后再试...",
							Toast.LENGTH_SHORT).show();
					break;
				}
				int i = 0; String content,id;
				for (Iterator it = array.iterator();it.hasNext();) {
					content = ((JSONObject)it.next()).toJSONString();
					// Each element is stored under its id, or "0" when it has none; ids already
					// present, including deleted ones with empty values, are neither counted nor
					// overwritten.
					id = Json.doString(((JSONObject)JSONValue.parse(content)).get("id"), "0");
					if (!sp.contains(id)) {
						sp.put(id, content);
						i++;
					}
				}
				
				if (i > 0) {
					Toast.makeText(
							th,
							"收到" + i + "条新系统消息",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							th,
							"暂无新系统消息",
							Toast.LENGTH_SHORT).show();
				}
				
				resetList();
				refreshAdapter();
				
			} else {
				Toast.makeText(
						th,
						"加载失败，请稍后再试...",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// break only leaves the switch, so the superclass handler still runs for -2 and for every
		// other code.
		super.handlerListener(what);
	}
	
	public void refresh() {
		showProgressDialog(null, "加载中...");
		connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;^a`XY^;#T[:_G"), null);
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
