/*
 * Hosts a verification-code dialog for a queued post: the intent carries the draft item and the
 * code page info, and the activity binds the send-queue service to act on them. Submitting a code
 * asks the service to replace the draft's request with one carrying the code. Cancelling, stopping
 * the screen or a newer intent arriving asks the service to cancel the draft, unless the prompt
 * was already handled. The handled flag is cleared on each resume and set by submit or cancel, so
 * later lifecycle calls skip cancelling a prompt that was already answered.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.sendqueue.RemoteEntity;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.ActionListener;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;

/**
 * 验证码弹窗页面
 * 
 */
public class AccessCodeActivity extends ScreenOrientationBaseActivity
					implements ActionListener, MessageActionListener {
	
	/**
	 * 草稿箱条目实体
	 */
	private NotificationItem draftEntity;
	/**
	 * 验证码弹窗保存的实体对象
	 */
	private PageInfo accessEntity;
	/**
	 * 验证码弹窗对话框
	 */
	private InputDialog inputDialog;
	/**
	 * 发送队列服务
	 */
	SendService sendService = null;
	/**
	 * 本次弹窗是否已经处理过请求
	 */
	private boolean handled = false;
	//发送队列服务回调
	private ServiceConnection connection = new AccessCodeServiceConnection(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载实体信息，显示验证码弹窗
		loadEntities(getIntent());
		Intent i = new Intent();
		i.setAction("com.sina.hongweibo.action.SEND_QUEUE");
		// Setting the package makes the intent explicit, which newer Android versions require when
		// binding a service.
		i.setPackage(getPackageName());
		// sendService is null until it is assigned; while it is null, submit and cancel leave the
		// queue untouched.
		bindService(i, connection, BIND_AUTO_CREATE);
		
	}
	
	/**
	 * 加载草稿箱实体，并弹出验证码输入弹窗
	 * @param intent 可以传入验证码实体
	 */
	private void loadEntities(Intent intent) {
		//取得草稿箱条目实体
		draftEntity = (NotificationItem) intent.getSerializableExtra(
				"draft_entity");
		//取得验证码弹窗保存的实体对象
		accessEntity = (PageInfo) intent.getSerializableExtra(
				"access_entity");
		//创建验证码对话框
		inputDialog = new InputDialog(this, accessEntity, this);
		// The activity is its own cancel listener, so a cancelled dialog ends up in onCallback.
		inputDialog.setCancelListener(this);
		inputDialog.setDismissible(false);
		inputDialog.show();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest request.
		setIntent(intent);
		// The old dialog is closed and its draft is cancelled if it is still unanswered, before
		// loadEntities overwrites draftEntity with the new one.
		inputDialog.dismiss();
		if (!handled) {
			cancelDraft();
		}
		loadEntities(intent);
	}

	@Override
	protected void onDestroy() {
		if (connection != null) {
			unbindService(connection);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume marks the current prompt as unanswered, including after onNewIntent, which
		// Android delivers before onResume.
		handled = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//弹窗隐藏
		inputDialog.dismiss();
		//取消草稿箱条目
		if (!handled) {
			cancelDraft();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemAdded(PageInfo item) {}
	
	/**
	 * 用户输入验证码成功时调用，开始继续发送微博请求
	 */
	@Override
	public void onItemRemoved(PageInfo item) {
		//标记本次请求已经发送
		handled = true;
		// If the service is not yet available, the code is dropped: handled is already true and
		// the screen stays open.
		if (sendService != null) {
			RemoteEntity draft = new RemoteEntity();
			//设置草稿箱条目实体
			draft.setValue(draftEntity);
			RemoteEntity access = new RemoteEntity();
			//设置验证码弹窗实体信息
			access.setValue(item);
			//使用验证码重新发送请求
			try {
				// The draft and the code info travel together so the service can swap in the coded
				// request; a RemoteException is only logged and the screen still finishes.
				sendService.replace(draft, access);
			} catch (RemoteException e) {
				AppUtils.logException(e);
			}
			//关闭验证码弹窗
			finish();
		}
	}

	/**
	 * 验证码弹窗消失时调用
	 * 
	 */
	@Override
	public void onCallback() {
		//取消验证码输入时，取消请求队列中等待重发的微博请求
		cancelDraft();
		//关闭弹窗
		finish();
	}
	
	/**
	 * 取消请求时调用的方法
	 * 
	 */
	private void cancelDraft() {
		//用户取消输入，更改本次出现弹窗为已经处理状态
		handled = true;
		if (sendService != null) {
			RemoteEntity entity = new RemoteEntity();
			//设置草稿箱条目实体信息
			entity.setValue(draftEntity);
			//调用取消动作
			try {
				// A RemoteException here is only logged; handled stays true either way.
				sendService.cancel(entity);
			} catch (RemoteException e) {
				AppUtils.logException(e);
			}
		}
	}

}
