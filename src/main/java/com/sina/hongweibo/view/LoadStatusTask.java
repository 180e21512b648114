/*
 * Fetches page info for one page id in the background, stores it in LocationCache and saves that
 * cache, then shows it as a card on DetailWeiboHeaderView. The card is shown only if the header's
 * current weibo still has page info with the same page id.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.LocationCache;

class LoadStatusTask extends BackgroundTask {
	LoadStatusTask(DetailWeiboHeaderView header) {
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadStatus((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showStatus((PageInfo2)result);
	}

	protected PageInfo2 loadStatus(String[] params) {
		PageInfo2 localPageInfo = null;

		statusId = params[0];
		// Network and server exceptions are logged and leave the result null, so nothing is cached
		// or shown.
		try {
			localPageInfo = NetEngineFactory.getInstance(header.getContext())
					.getPageInfo(AppConfig.currentConfig, statusId);
		} catch (NetworkException2 e) {
			AppUtils.logException(e);
		} catch (ServerException e) {
			AppUtils.logException(e);
		} catch (NetworkException e) {
			AppUtils.logException(e);
		}

		// Each successful fetch is saved to storage right away under the current config.
		if (localPageInfo != null) {
			LocationCache.getInstance().put(statusId, localPageInfo);
			LocationCache.getInstance().saveCache(header.getContext(),
					AppConfig.currentConfig);
		}

		return localPageInfo;
	}

	/**
	 * A null result, missing weibo, missing page info or null page id all skip the card.
	 */
	protected void showStatus(PageInfo2 paramPageInfo) {
		if ((header.weibo != null) && (paramPageInfo != null)) {
			PageInfo2 localPageInfo = header.weibo.pageInfo;
			if (localPageInfo != null) {
				String str = localPageInfo.getPageId();
				if (str != null) {
					if (str.equals(statusId)) {
						header.showCard(paramPageInfo);
					}
				}
			}
		}
	}

	final DetailWeiboHeaderView header;
	private String statusId = null;
}
