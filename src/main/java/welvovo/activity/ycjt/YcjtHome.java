/*
 * Shows a titled list of entries, each with a name, a time and an optional host, parsed from JSON
 * with a "title" string and a "content" array of objects. init fills the list from the copy cached
 * in MySP under "ycjt"/"context", seeding that cache from the asset json.txt on first run. It then
 * builds the header and adapter and calls start. start fetches the same kind of JSON over HTTP.
 * When that text differs from the cached text and has the list shape, initArrayList rebuilds the
 * list and the cache is replaced. arrayList, title and the header TextView are shared between
 * these steps and MyAdapter.
 */
package welvovo.activity.ycjt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.MyActivity;
import welvovo.activity.user.LoginActivity;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.util.Item;

public class YcjtHome extends MyActivity {
	private YcjtHome th;
	private ListView listView;
	private TextView tv;
	private MyAdapter adapter;
	private ArrayList<MyString> arrayList;
	private Handler handler;
	private String string;
	private String title = "";
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;

		setScreen(this, 5);
		setContentView(getLayout("welvovo_ycjt_home"));

		init();
		
		// Message 1 rebuilds the list from the result field only when that text is non-empty and
		// differs from the loaded string.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						if (result!=null && !result.equals("") && !result.equals(string) )
							initArrayList(result);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void init() {
		MySP sp = new MySP(th, "ycjt");
		
		// On first run the asset text is stored, so later launches read the cache, which start may
		// since have replaced with server data.
		if (!sp.contains("context")) {
			string = getContext(th, "json.txt");
			sp.putString("context", string);
		}
		else
			string = sp.getString("context", getContext(th, "json.txt"));
		
		Item.setTitle(th, "羊城交通");
		
		// Runs before adapter and tv exist, so this first call only fills arrayList and title and
		// shows no toast.
		initArrayList(string);
		
		findViewById(getId("bt1")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Public.doPlayer(th, Public.decodeString("mx#*mNy&V*_>VtS:YM>)X^[%YMC)ca#zl)C{nRz*VxXumKGG"), 0);
			}
		});

		findViewById(getId("bt2")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(th, LoginActivity.class);
				intent.putExtra("loginMode", 1);
				doStartActivity(intent, true, 2);
			}
		});

		findViewById(getId("bt3")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doFinish(1);
			}
		});

		listView = (ListView) findViewById(getId("listView"));
		listView.setHapticFeedbackEnabled(false);

		tv = new TextView(th);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		// title was set by the initArrayList call above; later rebuilds set the header text
		// directly.
		tv.setText(title);
		tv.setPadding(10, 10, 10, 10);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(tv);

		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		// The network refresh starts only after adapter exists, so its result updates the header
		// and shows a toast.
		start();
	}

	private void initArrayList(String string) {
		Object parsed = JSONValue.parse(string);
		// Input that does not parse to an object with a "content" array leaves the current list
		// unchanged, or creates an empty one so getCount never reads null.
		if (!isListJson(parsed)) {
			if (arrayList == null)
				arrayList = new ArrayList<MyString>();
			return;
		}
		arrayList = new ArrayList<MyString>();

		JSONObject json = (JSONObject) parsed;
		title = Json.doString(json.get("title"));
		// Serializing and re-parsing content yields a fresh JSONArray; each element must be a
		// JSONObject for the cast below.
		JSONArray array = (JSONArray) JSONValue.parse(JSONValue.toJSONString(json.get("content")));
		Iterator iterator = array.iterator();
		while (iterator.hasNext()) {
			String content = ((JSONObject)iterator.next()).toJSONString();
			JSONObject j = (JSONObject) JSONValue.parse(content);
			
			MyString myString = new MyString();
			myString.name = Json.doString(j.get("name"));
			myString.time = Json.doString(j.get("time"));
			myString.host = Json.doString(j.get("host"));
			arrayList.add(myString);
		}

		// adapter is null only during the first call from init.
		if (adapter != null) {
			tv.setText(title);
			adapter.notifyDataSetChanged();
			Toast.makeText(th, "列表已更新", Toast.LENGTH_LONG).show();
		} 
	}

	private static boolean isListJson(Object parsed) {
		return parsed instanceof JSONObject && ((JSONObject) parsed).get("content") instanceof JSONArray;
	}

	/**
	 * Reads the whole asset in 255-byte chunks, decodes it as GBK and strips carriage returns; an
	 * IOException while reading leaves the result empty.
	 */
	private String getContext(Context context, String path) {
		String content = "";
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = context.getResources().getAssets().open(path);
			bos = new ByteArrayOutputStream();
			byte[] b = new byte[255];
			int c;
			while ((c = is.read(b)) != -1)
				bos.write(b, 0, c);
			byte[] buf = bos.toByteArray();
			content = new String(buf, "gbk").replaceAll("\r", "");
		} catch (IOException e) {
		} finally {
			try {
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finishing, the whole process is killed, which also ends any other activities
			// it hosts.
			doFinish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
			intercepted = super.onKeyDown(keyCode, event);
		return intercepted;
	}
	
	class MyAdapter extends BaseAdapter {
		public int getCount() {
			// Counts data rows only; the header view is not part of arrayList.
			return arrayList.size();
		}

		public MyString getItem(int position) {
			return arrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyString myString = getItem(position);
			
			// A fresh row is inflated on every call, and convertView is not reused.
			View v = View.inflate(th, getLayout("welvovo_ycjt_home_listitem"), null);
			
			TextView tv1 = (TextView) v.findViewById(getId("tv1"));
			TextView tv2 = (TextView) v.findViewById(getId("tv2"));
			TextView tv3 = (TextView) v.findViewById(getId("tv3"));

			tv1.setText(myString.name);
			// The host line is hidden when host is null or empty.
			if (myString.host != null && !myString.host.equals("")) {
				tv2.setVisibility(View.VISIBLE);
				tv2.setText("主持:" + myString.host);
			}
			else {
				tv2.setVisibility(View.GONE);
			}
			tv3.setText("时间:" + myString.time);
			
			return v;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isEmpty() {
			return false;
		}

		/**
		 * Every row reports disabled, so rows cannot be selected or clicked.
		 */
		public boolean isEnabled(int position) {
			return false;
		}
	}

	class MyString {
		public String name;
		public String host;
		public String time;
	}

	public void start() {
		HttpManager http = new HttpManager(th, 2);
		http.setUrl(Public.decodeString("kR#:mNy&V*_>VtS:YM>)X^[%W^q@YNq>YMC;mQ(&ca[&nbLucb#vm)Crlw#)l<vuV=vtkx[&oaX{nPCtcbTuVx#>nKGG"));
		http.doConnection(new HttpManager.OnHttpListener() {	
			@Override
			public void completed(Object result, String buffer) {
				// result here is the callback parameter, not the field the handler reads. The list
				// updates only when this text differs from the startup text and has the list
				// shape. string is not changed here.
				if (!result.toString().equals(string) && isListJson(JSONValue.parse(result.toString()))) {
					YcjtHome.this.initArrayList(result.toString());
					// The cache is written only after a rebuild, so text without the list shape
					// never replaces it.
					new MySP(th, "ycjt").putString("context", result.toString());
				}
			}

			@Override
			public void aborted(int exceptionCode, String buffer) {
			}
		});		
	}

	public void proxyAuthenticator() {
		// Installs a process-wide default Authenticator that answers every challenge with the same
		// fixed user name and password.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("username", "password".toCharArray());
			}});
	}
}
