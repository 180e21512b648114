/*
 * Base notice list screen shared by the system and personal notice screens. Subclasses call init,
 * assign sp and fill list before refreshAdapter, and getView then renders each NoticeInfo. An
 * options-menu item toggles edit mode, which shows a toolbar and a checkbox on each row. Checking
 * rows sets NoticeInfo.focus, and the toolbar buttons delete the focused rows or mark and unmark
 * them all. Deleting writes an empty string into sp under the notice id, so the key stays present.
 */
package welvovo.activity.notice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import welvovo.activity.user.UManager;
import welvovo.data.MySP;
import welvovo.land.MyAdapter;
import welvovo.land.TagAdapter;
import welvovo.util.Item;

/**
 * 消息通知
 */
public class NoticeSms extends UManager implements View.OnClickListener, MyAdapter.OnAdapterListener {
	
	protected NoticeSms th;
	
	protected View toolbarLayout;
	protected ListView listView;
	protected MySP sp;
	
	protected Button btAll;
	
	protected ArrayList<NoticeInfo> list;
	protected MyAdapter adapter;
	
	protected boolean isEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		th = this;
		
		setScreen(5);
		setContentView(getLayout("welvovo_notice"));
	}
	
	protected void init() {
		findViewById(getId("btCancel")).setOnClickListener(this);
		findViewById(getId("refresh")).setOnClickListener(this);
		
		findViewById(getId("bt1")).setOnClickListener(this);
		btAll = (Button)findViewById(getId("bt2"));
		btAll.setOnClickListener(this);
		
		toolbarLayout = findViewById(getId("layout"));
		listView = (ListView)findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(th, listView);
				
		btAll.setText("全标记");
	}
	
	/**
	 * Creates the adapter on the first call once list exists; later calls hand the current list to
	 * notifyDataSetChanged so rows, checkbox visibility and labels are redrawn.
	 */
	protected void refreshAdapter() {
		if (adapter == null && list != null) {
			adapter = new MyAdapter(list, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(list);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "编辑");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Toggles isEdit, and refreshAdapter runs so getView re-applies checkbox visibility for the
	 * new mode.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			if (isEdit) {
				item.setTitle("编辑");
				toolbarLayout.setVisibility(View.GONE);
			} else {
				item.setTitle("取消编辑");
				toolbarLayout.setVisibility(View.VISIBLE);
			}
			isEdit = !isEdit;
			refreshAdapter();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == getId("btCancel")) {
			doFinish();
		} else if (id == getId("bt1")) {
			// Walks from the end so list.remove(i) does not shift the indices still to be visited.
			// Blanking the sp entry instead of removing it keeps the id as a key, so a later
			// download does not count that notice as new, while resetList skips empty values.
			int size = list.size();
			NoticeInfo n;
			for (int i=size-1; i>=0; i--) {
				n = list.get(i);
				if (n.focus) {
					sp.put(Integer.toString(n.id), "");
					list.remove(i);
				}
			}
			refreshAdapter();
		} else if (id == getId("bt2")) {
			// The button label doubles as state: "全标记" sets every focus to true and flips the
			// label to "取消标记"; the other label clears every focus and flips it back.
			int f = btAll.getText().equals("全标记") ? 1 : -1;
			
			int size = list.size();
			for (int i=size-1; i>=0; i--) {
				list.get(i).focus = f == 1 ? true : false;
			}
			
			btAll.setText(f==1 ? "取消标记" : "全标记");
			refreshAdapter();
		}
	}
	
	protected CompoundButton.OnCheckedChangeListener chListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton cb,boolean checked) {
			// The checkbox id holds the row position set in getView, so it indexes list directly.
			NoticeInfo notice = list.get(cb.getId());
			notice.focus = checked;
			
			// The label becomes "取消标记" only when every notice is focused, which includes an empty
			// list; with 2 of 3 checked it stays "全标记".
			int size = list.size();
			btAll.setText("取消标记");
			for (int i=size-1; i>=0; i--) {
				if (!list.get(i).focus) {
					btAll.setText("全标记");
					break;
				}
			}
			
			refreshAdapter();
		}
	};
	
	public View getView(int pos, View convertView, ViewGroup parent, Object objItem, int marker) {
		TextView tv1,tv2;
		CheckBox chDel;
		
		NoticeInfo notice = (NoticeInfo)objItem;
		TagAdapter tv = null;
		// A recycled row carries a TagAdapter whose obj array caches the two text views and the
		// checkbox at indexes 0 to 2, so findViewById is not repeated; rows without a tag are
		// inflated fresh.
		if(convertView == null || (tv = (TagAdapter) convertView.getTag()) == null) {
			convertView = View.inflate(th, getLayout("welvovo_notice_item"), null);
			
			tv = new TagAdapter();
			tv.obj = new Object[3];
			tv.obj[0] = tv1 = (TextView)convertView.findViewById(getId("tv1"));
			tv.obj[1] = tv2 = (TextView)convertView.findViewById(getId("tv2"));
			tv.obj[2] = chDel = (CheckBox)convertView.findViewById(getId("chDel"));
			
			convertView.setTag(tv);
		} else {
			tv1 = (TextView)tv.obj[0];
			tv2 = (TextView)tv.obj[1];
			chDel = (CheckBox)tv.obj[2];
		}
		
		tv1.setText(notice.date);
		tv2.setText(notice.msg);
				
		// Because the listener is attached before setChecked, a state change here also runs it; it
		// writes the same focus value back and recomputes the label.
		chDel.setId(pos);
		chDel.setOnCheckedChangeListener(chListener);
		chDel.setChecked(notice.focus);
		
		if (isEdit) {
			chDel.setVisibility(View.VISIBLE);
		} else {
			chDel.setVisibility(View.GONE);
		}
		
		// Even and odd positions alternate between two background drawables.
		if (pos%2 == 0) {
			convertView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg"));
		} else {
			convertView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg_2"));
		}
		
		return convertView;
	}
}
