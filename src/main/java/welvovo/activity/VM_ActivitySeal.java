/*
 * Base for the VideoManager child pages that lets the host call into them. In onCreate each
 * instance registers itself in the static slot for its subclass, so a slot holds the most recently
 * created page of that type. activityFocus then routes calls to that page by tab code. The back
 * key asks the embedding activity to quit.
 */
package welvovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import welvovo.data.Public;

/**
 *
 * @Description: VideoManager主结构Activity个子页面的基础父类,可接受Intent数据传递和触发方法的实时调用
 */
public class VM_ActivitySeal extends MyActivity {

	private VM_ActivitySeal th;
	/**
	 * These slots are filled only in onCreate and stay null until a page of that type exists.
	 */
	private static VM_PickVideo pick;
	private static VM_LookVideo look;
	private static VM_Upload ftpUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.th = this;
		if (this instanceof VM_PickVideo) {
			pick = (VM_PickVideo) this;
		} else if (this instanceof VM_LookVideo) {
			look = (VM_LookVideo) this;
		} else if (this instanceof VM_Upload) {
			ftpUpload = (VM_Upload) this;
		}
	}

	/**
	 * 主结构Activity调用传递本地视频回调方法
	 */
	protected static void activityFocus(String tab, Intent data, long id) {
		// Tab "0" passes the intent to the pick page, "1" passes the id to the upload page, and
		// "2" refreshes the look page. An unknown tab or an unset slot does nothing; tab must not
		// be null.
		if (tab.equals("0") && pick != null) {// 视频选择传递触发
			pick.intentListener(data);
		} else if (tab.equals("1") && ftpUpload != null) {// 视频上传触发
			ftpUpload.nowAddView(id);
		} else if (tab.equals("2") && look != null) {// 视频管理刷新触发
			look.refresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back quits through the embedding parent activity and returns true to consume the
			// key; other keys go to super.
			Public.quit(th.getParent());
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
