/*
 * Turns a JSON timeline response into Mblog entries appended to the inherited mblogs list.
 * parseStatuses parses the text, walks the "statuses" array, wraps each element in a Status and
 * hands it to convertStatus. convertStatus copies the post, its author, any retweeted post,
 * location, counters and card data into a new Mblog. stripTags cleans the source field, and
 * sneakyThrow lets checked exceptions leave parseStatuses without a throws clause.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.util.AppUtils;

/**
 * {@link JsonTimeline} 从 JSON 中解析微博时间线，将每条 status 转换为 {@link Mblog}
 * 并加入 {@link #mblogs}。
 */
public class JsonTimeline extends Timeline {

	public void parseStatuses(String json)
	{

		try
		{
			JSONObject jsonTimeline = null;
			/*微博状态*/
			try
			{
				jsonTimeline = new JSONObject(json);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Malformed JSON is reported with the inherited rawText, not with the json
				// argument.
				throw new NetworkException2(rawText);
			}
			/*解析微博*/
			JSONArray jsonMblogs = jsonTimeline.optJSONArray("statuses");
			// A response without a "statuses" array adds nothing; earlier entries stay, because
			// mblogs is appended to, not replaced.
			if (jsonMblogs != null)
			{
				for (int index = 0; index < jsonMblogs.length(); index++)
				{
					JSONObject jsonMblog = jsonMblogs.optJSONObject(index);
					Status sm = new Status(jsonMblog);
					if (sm != null)
					{
						final Mblog m = convertStatus(sm);
						mblogs.add(m);
					}
				}
			}

			return;
		}
		catch (Throwable t)
		{
			// Rethrows the caught exception unchanged, whether checked or not.
			throw sneakyThrow(t);
		}
	}

	public Mblog convertStatus(Status sm)
	{
		Mblog m = new Mblog();

		String original;

		// For a repost, the displayed content and picture come from the retweeted status, while
		// ids, counts, time and author below come from the outer one.
		Status ss = sm.getRetweetedStatus();

		// 被转发的微博
		if (ss != null)
		{
			if (ss != null)
			{
				User2 us = ss.getUser();
				if (us != null)
				{
					String temp = us.getUserId();
					if (temp != null)
					{
						m.rtRootUid = temp;
					}
					else
					{
						m.rtRootUid = "";
					}
					temp = us.getScreenName();
					if (temp != null)
					{
						m.rtRootNick = temp;
					}
					else
					{
						m.rtRootNick = "";
					}
					m.retweetUserVerified = us.isVerified();

				}
				m.rtRootId   = ss.getMblogId();
				m.retweetStatusId   = ss.getId();
				m.content   = ss.getText(); // 被转发微博的内容

				m.repostText   = sm.getText(); // 转发时的微博内容


			}

			// mblog类型
			m.mblogType = sm.getMblogType();
			m.mblogTypeName = sm.getMblogTypeName();

			original = ss.getThumbnailPic();
			m.retweetMlevel = ss.getMlevel();
			m.retweetComplaintDesc = ss.getComplaintDesc();
			m.retweetComplaintUrl = ss.getComplaintUrl();
		}
		else
		{
			m.content  = sm.getText();
			original = sm.getThumbnailPic();
			m.mblogType = sm.getMblogType();
			m.mblogTypeName = sm.getMblogTypeName();
		}

		/*thumbnail 图片地址转为 wap240 尺寸*/
		if (original.equals(""))
		{
			m.wapPic = null;
		}
		else
		{
			// Every "thumbnail" in the URL becomes "wap240", so .../thumbnail/a.jpg turns into
			// .../wap240/a.jpg; an empty URL leaves no picture.
			m.wapPic = original.replace("thumbnail", "wap240");
		}


		// 通用字段
		m.mblogId   = sm.getMblogId();
		m.statusId   = sm.getId();
		m.rawStatusId   = sm.getId();

		m.repostCount = sm.getRepostsCount();
		m.commentCount = sm.getCommentsCount();

		final String time = sm.getCreatedAt();
		if (!TextUtils.isEmpty(time))
		{
			try
			{
				// Date(String) parses the text leniently; an unparseable value is logged and, like
				// a missing one, replaced by the current time.
				m.time = new Date(time);
			}
			catch (IllegalArgumentException e)
			{
				AppUtils.logException(e);
				m.time = new Date();
			}
		}
		else
		{
			m.time = new Date();
		}

		m.source = stripTags(sm.getSource());


		// 获取微博发布用户
		User2 us = sm.getUser();

		if (us != null)
		{
			String temp = us.getUserId();
			if (temp != null)
			{
				m.uid = temp;
			}
			else
			{
				m.uid = "";
			}
			temp = us.getScreenName();
			if (temp != null)
			{
				m.nick = temp;
			}
			else
			{
				m.nick = "";
			}
			m.portraitUrl = us.getProfileImageUrl();
			m.verified = us.isVerified();
			m.hasVerifiedType = us.getVerifiedType() > 0;

			m.remark = us.getRemark();
			m.mbtype = us.getMbtype();

			int level = us.getLevel();
			// Only the exact levels 7 and 10 set these flags.
			m.level7 = level == 7;
			m.level10 = level == 10;
		}

		// 位置信息
		GeoInfo gi = sm.getGeo();
		if (gi != null)
		{
			double[] point = gi.getCoordinates();
			// The first coordinate is stored as longitude and the second as latitude.
			m.longitude = String.valueOf(point[0]);
			m.latitude = String.valueOf(point[1]);
		}

		m.visible = sm.getVisible();


		m.mlevel = sm.getMlevel();

		m.complaintDesc = sm.getComplaintDesc();
		m.complaintUrl = sm.getComplaintUrl();

		m.urlStructs = sm.getUrlStructs();
		m.pageInfo = sm.getPageInfo();



		return m;
	}

	private static Pattern tagPattern = Pattern.compile("<[^>]+>");

	public static String stripTags(String html) {
		if (!TextUtils.isEmpty(html)) {
			// Removes every <...> run, so <a href="x">Web</a> becomes Web; null or empty input is
			// returned as given.
			return tagPattern.matcher(html).replaceAll("");
		}
		return html;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
