// Stand-in for the pop-up ad framework's module: requests run one at a time on the module's
// looper, and a response goes back to the module that asked for it.
package com.sina.popupad.service.frm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.popupad.service.ModulesManagerInterface;
import com.sina.popupad.service.TQTLog;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class TQTModule {
	private static final AtomicInteger gRequestNum = new AtomicInteger();

	private final Handler mHandler;
	private final Context mContext;
	private final ModulesManagerInterface mModules;
	/** The request being executed, or the one whose next step just answered. */
	private Request mCurrent;
	private volatile boolean mDestroyed;

	private static final class Request {
		final int num = gRequestNum.incrementAndGet();
		final int what;
		final Bundle args;
		final TQTModule from;
		/** The caller's own request, which continues when this one is answered. */
		final Request previous;
		boolean answered;

		Request(int what, Bundle args, TQTModule from, Request previous) {
			this.what = what;
			this.args = args == null ? new Bundle() : args;
			this.from = from;
			this.previous = previous;
		}
	}

	public TQTModule(Looper looper, Context context, ModulesManagerInterface modules) {
		mHandler = new Handler(looper);
		mContext = context;
		mModules = modules;
	}

	public Context getContext() {
		return mContext;
	}

	public ModulesManagerInterface getModules() {
		return mModules;
	}

	/** Runs request what on this module's looper; from, when not null, hears the response. */
	public void executeRequest(int what, Bundle args, TQTModule from) {
		executeRequestDelayed(what, args, from, 0);
	}

	public void executeRequestDelayed(int what, Bundle args, TQTModule from, long delayMillis) {
		enqueue(new Request(what, args, from, null), delayMillis);
	}

	/** Hands the current request on to next; its response comes back to onHandleResponse. */
	protected void callNextExecuteRequestInOn(int what, Bundle args, TQTModule next) {
		next.enqueue(new Request(what, args, this, mCurrent), 0);
	}

	/** Answers the current request, once; a response to nobody is only logged. */
	protected void sendResponseInOn(final int code, Bundle data) {
		final Request request = mCurrent;
		if (request == null || request.answered) {
			return;
		}
		request.answered = true;
		final Bundle response = data == null ? new Bundle() : data;
		final TQTModule to = request.from;
		TQTLog.addReponseMsgLog(request.num, request.what, request.args, response, code, toString(),
				to == null ? null : to.toString());
		if (to != null && !to.mDestroyed) {
			to.mHandler.post(new Runnable() {
				public void run() {
					to.handleResponse(request, code, response);
				}
			});
		}
	}

	protected abstract void onExecuteRequest(int what, Bundle args) throws Exception;

	public abstract void onHandleResponse(int requestType, int responseCode, Bundle response, Bundle requestArgs)
			throws Exception;

	/** Drops the requests still waiting; later ones are ignored. */
	public void onDestroy() {
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void enqueue(final Request request, long delayMillis) {
		if (mDestroyed) {
			return;
		}
		TQTLog.addRequestMsgLog(request.num, request.previous == null ? -1 : request.previous.num, request.what,
				request.args, request.from == null ? null : request.from.toString(), toString());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				execute(request);
			}
		}, delayMillis);
	}

	private void execute(Request request) {
		mCurrent = request;
		try {
			onExecuteRequest(request.what, request.args);
		} catch (Exception e) {
			TQTLog.addModuleException(e, 0, request.what, request.args, null);
			sendResponseInOn(1, null);
		} finally {
			mCurrent = null;
		}
	}

	private void handleResponse(Request answered, int code, Bundle response) {
		mCurrent = answered.previous;
		try {
			onHandleResponse(answered.what, code, response, answered.args);
		} catch (Exception e) {
			TQTLog.addModuleException(e, 1, answered.what, answered.args, response);
			sendResponseInOn(1, null);
		} finally {
			mCurrent = null;
		}
	}
}
