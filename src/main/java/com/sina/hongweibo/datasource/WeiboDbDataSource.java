/*
 * Supplies blog timelines from a local cache, from the network, or from both, and keeps the cache
 * in step. load picks the path. The only-local flag returns cached rows alone; get-mode true tries
 * the cache first and falls back to fetchByGroup plus cacheResult when it is empty; get-mode false
 * goes to loadFromNetwork. loadFromNetwork pages per group and replaces the cached rows whenever a
 * first page arrives. Cached rows, read and written through AppUtils, are keyed by table id, gid
 * and the account's uid.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

public class WeiboDbDataSource implements DataSource {

	public static int defaultPageCount = 1;
	/**
	 * Page counter for group 2 in loadFromNetwork, shared by all instances. It is reset to 1 when
	 * no max id is given and advanced by one when one is; for example, a refresh sets 1, then two
	 * load-more calls fetch pages 2 and 3.
	 */
	private static int groupTwoPage = 1;
	/**
	 * Uses the same counter scheme for group 3, so groups 2 and 3 page independently of each
	 * other.
	 */
	private static int groupThreePage = 1;

	public WeiboDbDataSource() {
	}

	/**
	 * Writes a caller-supplied list to the cache without clearing it first. The user entry must be
	 * non-null because its uid is read. Returns whatever AppUtils.saveBlogs reports.
	 */
	public boolean saveList(DataParams dataParams) {
		Context context = (Context) dataParams.get("sinaweibodbcontext");
		List list = (List) dataParams.get("sinaweibodblist");
		int tableid = (Integer) dataParams.get("sinaweibodbtableid");
		String gid = (String) dataParams.get("sinaweibodbgid");
		AccountInfo accinfo = (AccountInfo) dataParams.get("sinaweibodbuser");
		String uid = accinfo.uid;

		return AppUtils.saveBlogs(context, list, tableid, gid, uid);
	}

	@Override
	public Object load(DataParams params) {
		List dbList = null;
		Timeline timeline = null;

		// A missing "sinaweiboonlylocal" key counts as false. When the flag is set, the result is
		// a new Timeline holding only the cached blogs, even if that list is empty.
		if (params.get("sinaweiboonlylocal") != null
				&& (Boolean) params.get("sinaweiboonlylocal")) {

			timeline = new Timeline();
			timeline.mblogs = loadFromCache(params);
			return timeline;
		}

		// Unlike the flag above, this key must be present; unboxing a null here throws
		// NullPointerException at the if.
		Boolean mode = (Boolean) params.get("sinaweibodbgetmode");

		if (mode) {
			dbList = loadFromCache(params);
			// A non-empty cache wins, and the network is not touched.
			if (dbList.size() != 0) {
				timeline = new Timeline();
				timeline.mblogs = dbList;
				return timeline;
			}

			int groupId = (Integer) params.get("sinaweidbgroupid");
			// With an empty cache, group 3 returns null here instead of going to the network.
			if (groupId == 3) {

				return null;
			}

			timeline = (Timeline) fetchByGroup(params);//从网络上获得数据
			// The cache was empty, so the fetched blogs are saved without clearing first.
			cacheResult(params, timeline);
			return timeline;
		} else if (!mode) {
			return loadFromNetwork(params);
		}
		return null;
	}

	/**
	 * Fetches by group id and, on a refresh or first page, replaces the cached rows for that table
	 * and gid with the new blogs. For groups 1 and 4 a null or empty max id marks a refresh;
	 * groups 2 and 3 use their page counters instead. The clear runs only after a non-null result,
	 * so a fetch that returns null leaves the old cache in place. Group ids other than 1 to 4
	 * return null.
	 */
	private Object loadFromNetwork(DataParams dataParams) {
		Timeline timeline = null;
		ContactsSession contactsSession = NetEngineFactory
				.getInstance((Context) dataParams.get("sinaweibodbcontext"));
		int groupid = (Integer) dataParams.get("sinaweidbgroupid");
		if (groupid == 1) {
			timeline = contactsSession.fetchHomeTimeline(
					(AccountInfo) dataParams.get("sinaweibodbuser"),
					null,
					null,
					(Integer) dataParams.get("sinaweibodbpicsize"),
					(String) dataParams.get("sinaweibodbmaxid"),
					(Integer) dataParams.get("sinaweibodbpagesize"),
					(String) dataParams.get("sinaweiborefreshtype"));
			if (timeline != null)
				if ((String) dataParams.get("sinaweibodbmaxid") == null
						|| ((String) dataParams.get("sinaweibodbmaxid"))
								.equals("")) {
					AppUtils.clearBlogs((Context) dataParams.get("sinaweibodbcontext"),
							(Integer) dataParams.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"));
					AppUtils.saveBlogs((Context) dataParams.get("sinaweibodbcontext"),
							timeline.mblogs, (Integer) dataParams
									.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"),
							((AccountInfo) dataParams.get("sinaweibodbuser")).uid);
				}
		} else if (groupid == 2) {
			// A max id means load more, so the counter advances before the fetch. The following
			// test resets it to 1 on a refresh.
			if ((String) dataParams.get("sinaweibodbmaxid") != null
					&& !((String) dataParams.get("sinaweibodbmaxid")).equals("")) {
				groupTwoPage++;
			}

			if ((String) dataParams.get("sinaweibodbmaxid") == null
					|| ((String) dataParams.get("sinaweibodbmaxid")).equals("")) {
				groupTwoPage = 1;
			}
			// Group 2 passes the account's nick as the second argument and the counter as the page
			// number.
			timeline = contactsSession.fetchTimeline2(
					(AccountInfo) dataParams.get("sinaweibodbuser"),
					((AccountInfo) dataParams.get("sinaweibodbuser")).nick,
					(Integer) dataParams.get("sinaweibodbpicsize"),
					groupTwoPage,
					(Integer) dataParams.get("sinaweibodbpagesize"));
			if (groupTwoPage == 1)
				if (timeline != null) {
					AppUtils.clearBlogs((Context) dataParams.get("sinaweibodbcontext"),
							(Integer) dataParams.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"));
					AppUtils.saveBlogs((Context) dataParams.get("sinaweibodbcontext"),
							timeline.mblogs, (Integer) dataParams
									.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"),
							((AccountInfo) dataParams.get("sinaweibodbuser")).uid);
				}
		} else if (groupid == 3) {

			if ((String) dataParams.get("sinaweibodbmaxid") != null
					&& !((String) dataParams.get("sinaweibodbmaxid")).equals("")) {
				groupThreePage++;
			}

			if ((String) dataParams.get("sinaweibodbmaxid") == null
					|| ((String) dataParams.get("sinaweibodbmaxid")).equals("")) {
				groupThreePage = 1;
			}

			// Group 3 is paged the same way and passes the "extparam" string on to fetchTimeline.
			timeline = contactsSession
					.fetchTimeline((AccountInfo) dataParams.get("sinaweibodbuser"),
							(Integer) dataParams.get("sinaweibodbpicsize"),
							groupThreePage,
							(Integer) dataParams.get("sinaweibodbpagesize"),
							(String) dataParams.get("extparam"));
			if (groupThreePage == 1) {
				if (timeline != null) {
					AppUtils.clearBlogs((Context) dataParams.get("sinaweibodbcontext"),
							(Integer) dataParams.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"));
					AppUtils.saveBlogs((Context) dataParams.get("sinaweibodbcontext"),
							timeline.mblogs, (Integer) dataParams
									.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"),
							((AccountInfo) dataParams.get("sinaweibodbuser")).uid);
				}
			}
		} else if (groupid == 4) {
			// gid must be non-null here. The gids "5" and "6" each select their own fetch call;
			// any other gid goes to fetchHomeTimeline along with the group uid.
			String gid = (String) dataParams.get("sinaweibodbgid");
			if (gid.equals("5"))
				timeline = contactsSession.fetchTimeline7(
						(AccountInfo) dataParams.get("sinaweibodbuser"),
						(String) dataParams.get("sinaweibodbmaxid"),
						(Integer) dataParams.get("sinaweibodbpagesize"));
			else if (gid.equals("6"))
				timeline = contactsSession.fetchTimeline8(
						(AccountInfo) dataParams.get("sinaweibodbuser"),
						(String) dataParams.get("sinaweibodbmaxid"),
						(Integer) dataParams.get("sinaweibodbpagesize"));
			else
				timeline = contactsSession.fetchHomeTimeline(
						(AccountInfo) dataParams.get("sinaweibodbuser"),
						(String) dataParams.get("sinaweibodbgid"),
						(String) dataParams.get("sinaweibodbgroupuid"),
						(Integer) dataParams.get("sinaweibodbpicsize"),
						(String) dataParams.get("sinaweibodbmaxid"),
						(Integer) dataParams.get("sinaweibodbpagesize"),
						(String) dataParams.get("sinaweiborefreshtype"));
			if (timeline != null)
				if ((String) dataParams.get("sinaweibodbmaxid") == null
						|| ((String) dataParams.get("sinaweibodbmaxid"))
								.equals(""))
				//如果是下拉的话，将获得的新数据清空掉之前，保证加载最新数据
				{
					AppUtils.clearBlogs((Context) dataParams.get("sinaweibodbcontext"),
							(Integer) dataParams.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"));
					AppUtils.saveBlogs((Context) dataParams.get("sinaweibodbcontext"),
							timeline.mblogs, (Integer) dataParams
									.get("sinaweibodbtableid"),
							(String) dataParams.get("sinaweibodbgid"),
							((AccountInfo) dataParams.get("sinaweibodbuser")).uid);
				}
		}
		return timeline;
	}

	/**
	 * Saves the result's blogs under the same table id, gid and uid keys that loadFromCache reads.
	 */
	private void cacheResult(DataParams params, Object result) {
		Context context = (Context) params.get("sinaweibodbcontext");
		List list = ((Timeline) result).mblogs;
		int tableid = (Integer) params.get("sinaweibodbtableid");
		String gid = (String) params.get("sinaweibodbgid");
		String uid = ((AccountInfo) params.get("sinaweibodbuser")).uid;

		AppUtils.saveBlogs(context, list, tableid, gid, uid);
	}

	/**
	 * Network fallback that load uses when the cache is empty. Unlike loadFromNetwork, it touches
	 * neither the static page counters nor the cache. Group 2 takes its page from
	 * "sinaweibodbpage", using 0 when absent. Groups 1 and 4 call fetchHomeTimeline, and only
	 * group 4 passes the gid and group uid.
	 */
	private Object fetchByGroup(DataParams params) {
		Timeline timeline = null;

		ContactsSession contactsSession = NetEngineFactory
				.getInstance((Context) params.get("sinaweibodbcontext"));

		if ((Integer) params.get("sinaweidbgroupid") == 1) {

			timeline = contactsSession.fetchHomeTimeline(
					(AccountInfo) params.get("sinaweibodbuser"),
					null,
					null,
					(Integer) params.get("sinaweibodbpicsize"),
					(String) params.get("sinaweibodbmaxid"),

					(Integer) params.get("sinaweibodbpagesize"),
					(String) params.get("sinaweiborefreshtype"));
		} else if ((Integer) params.get("sinaweidbgroupid") == 2) {
			int page = 0;
			if ((Integer) params.get("sinaweibodbpage") != null) {
				page = (Integer) params.get("sinaweibodbpage");
			}
			timeline = contactsSession.fetchTimeline2(
					(AccountInfo) params.get("sinaweibodbuser"),
					((AccountInfo) params.get("sinaweibodbuser")).nick,
					(Integer) params.get("sinaweibodbpicsize"), page,
					(Integer) params.get("sinaweibodbpagesize"));
		} else if ((Integer) params.get("sinaweidbgroupid") == 3) {

		} else if ((Integer) params.get("sinaweidbgroupid") == 4) {
			timeline = contactsSession.fetchHomeTimeline(
					(AccountInfo) params.get("sinaweibodbuser"),
					(String) params.get("sinaweibodbgid"),
					(String) params.get("sinaweibodbgroupuid"),
					(Integer) params.get("sinaweibodbpicsize"),
					(String) params.get("sinaweibodbmaxid"),
					(Integer) params.get("sinaweibodbpagesize"),
					(String) params.get("sinaweiborefreshtype"));
		}

		return timeline;
	}

	/**
	 * Reads the cached blogs for the table id, the gid and the current account's uid; the account
	 * entry must be non-null.
	 */
	private List loadFromCache(DataParams params) {
		Context context = (Context) params.get("sinaweibodbcontext");
		int tableid = (Integer) params.get("sinaweibodbtableid");
		String gid = (String) params.get("sinaweibodbgid");
		String uid = ((AccountInfo) params.get("sinaweibodbuser")).uid;

		return (List) AppUtils.loadBlogs(context, tableid, gid, uid);
	}

}
