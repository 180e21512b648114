/*
 * Builds a timeline from an XML pull-parser stream: mblog elements become Mblog entries, non-empty
 * feeds elements become FeedChannel entries, and a count element sets count. parseString and
 * parseParser reset both lists and then share parseEvents. parseEvents reads to the end of the
 * document, stamps each feed with a time taken from the mblogs, and drops the parser. The parse
 * overrides route the XmlModel entry points to these two methods.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * {@link Timeline} 对象表示一个微博的时间线。 当 tag 状态为 {@link XmlPullParser#START_TAG} 时
 * 当前事件可以读取各属性值，然后调用 next() 跳到下一个状态。
 * <p>
 * 第一层，时间线的属性：
 * <ul>
 * <li>{@link #mblogs} - 微博列表。
 * </ul>
 */
public class Timeline extends XmlModel implements Serializable {

	/** 所有微博的列表。 */
	public List<Mblog> mblogs;
	/** feed 列表 **/
	public List feeds;
	
	/** count 节点中的计数 **/
	public int count;
	public Timeline() {
		// Only mblogs is created here; feeds stays null until a parse method runs.
		mblogs = new ArrayList();
	}

	public Timeline(String mode)
	{
		super(mode);
	}

	/**
	 * Instantiates a new timeline.
	 *
	 * @param parser
	 *            the parser
	 */
	public Timeline(XmlPullParser parser)
	{
		super(parser);
	}

	public Timeline parseString(String mode)
	{
		mblogs = new ArrayList();
		feeds = new ArrayList();
		return readXml(mode);
	}

	private Timeline readXml(String mode)
	{
		try
		{
			try
			{
				// readXml reuses the parser field already held by this object and only gives it
				// new input.
				parser.setInput(new StringReader(mode));
			}
			catch (XmlPullParserException e)
			{
				throw new NetworkException2(e);
			}
			return parseEvents();
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public Timeline parseParser(XmlPullParser parser)
	{
		mblogs = new ArrayList();
		feeds = new ArrayList();
		this.parser = parser;
		return parseEvents();
	}

	protected Timeline parseEvents()
	{
		try
		{
			try
			{
				while (true)
				{
					int nextTag = parser.next();
					if (nextTag == XmlPullParser.START_TAG)
					{
						if (parser.getName().equals("count"))
			            {
			                String countTemp = readText(parser);
			                // An empty count text is read as 0.
			                if(countTemp.equals("") || countTemp == null)
			                    countTemp = "0";
			                count = new Integer(countTemp);
			            }
						else if(parser.getName().equals("mblog")) // 微博节点
						{
							Mblog mblog = new Mblog(parser);
							if(mblog != null)
								mblogs.add(mblog);

						}
						else if(parser.getName().equals("feeds")) // feed节点
				        {
				            FeedChannel feed = new FeedChannel(parser);
				            // A feeds element with no items is parsed but not kept.
				            if(feed != null && feed.getItems().size() != 0)
				                feeds.add(feed);
				        }
					}
					else if (nextTag == XmlPullParser.END_DOCUMENT)
					{
						break;
					}
				}
				return this;
			}
			catch (NumberFormatException e)
			{
			    // A count that is not a number resets count to 0 and surfaces as
			    // NetworkException2.
			    count = 0;
				throw new NetworkException2(e);
			}
			catch (final XmlPullParserException e)
			{
				throw new NetworkException2(e);
			}
			catch (final IOException e)
			{
				throw new NetworkException2(e);
			}
			finally
			{
				// 将更新时间赋值给每一个 feed
				if (mblogs != null  && mblogs.size() > 0 && feeds != null)
				{
				    // Runs even when parsing failed. A feed whose position indexes into mblogs
				    // gets that post's time; otherwise it gets the last post's time minus 1 ms.
				    // For example, with 3 posts and position 5, the feed gets the third post's
				    // time minus one. Nothing is stamped when no posts were read.
				    for(Iterator itr = feeds.iterator(); itr.hasNext();)
				    {
				    	FeedChannel feed = (FeedChannel)itr.next();
				        int pos = feed.getPosition();
				        if(pos >= 0 && pos < mblogs.size()) {
				        	feed.setUpdateTime(((Mblog)mblogs.get(pos)).time.getTime());
				        }
				        else
				        {
				        	Mblog mblog = ((Mblog)mblogs.get(mblogs.size() - 1));
				        	feed.setUpdateTime(mblog.time.getTime() - 1);
				        }

				    }
				}
				// 回收资源
				parser = null;
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	@Override
	public XmlModel parse(String mode) {
		return parseString(mode);
	}

	@Override
	public XmlModel parse(XmlPullParser parser) {
		return parseParser(parser);
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
