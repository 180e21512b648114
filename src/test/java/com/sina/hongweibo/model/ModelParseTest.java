package com.sina.hongweibo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sina.hongweibo.exception.ServerException;

/**
 * Answers as the server sends them, read by the models.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParseTest {
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void timelineWithPosts() {
		Timeline timeline = new Timeline(XML + "<timeline><count>2</count>"
				+ "<mblog><mblogid>11</mblogid><uid>1</uid><nick>ann</nick><content>first</content>"
				+ "<time>1300000000</time><commentnum>3</commentnum></mblog>"
				+ "<mblog><mblogid>12</mblogid><uid>2</uid><nick>bob</nick><content>second</content>"
				+ "<rtrootid>11</rtrootid><rtrootnick>ann</rtrootnick><time>1300000060</time></mblog>"
				+ "</timeline>");
		assertEquals(2, timeline.count);
		assertEquals(2, timeline.mblogs.size());
		Mblog first = (Mblog) timeline.mblogs.get(0);
		assertEquals("11", first.mblogId);
		assertEquals("first", first.content);
		assertEquals(3, first.commentCount);
		assertEquals(1300000000000L, first.time.getTime());
		Mblog repost = (Mblog) timeline.mblogs.get(1);
		assertEquals("bob", repost.nick);
		assertEquals("ann", repost.rtRootNick);
	}

	@Test
	public void user() {
		UserInfo user = new UserInfo(XML + "<user><uid>7</uid><nick>carol</nick><gender>1</gender>"
				+ "<attentions>4</attentions><fans>9</fans><mblogs>20</mblogs></user>");
		assertEquals("7", user.uid);
		assertEquals("carol", user.screenName);
		assertEquals(9, user.followersCount);
		assertEquals(20, user.statusesCount);
	}

	@Test
	public void commentList() {
		CommentList list = new CommentList(XML + "<comments><total>5</total>"
				+ "<comment><cmtid>c1</cmtid><uid>2</uid><nick>bob</nick><content>nice</content>"
				+ "<time>1300000100</time><mblogid>11</mblogid><mblogcontent>first</mblogcontent></comment>"
				+ "</comments>");
		assertEquals(5, list.total);
		assertEquals(1, list.comments.size());
		CommentItem2 comment = (CommentItem2) list.items.get(0);
		assertEquals("nice", comment.content);
		assertEquals("11", comment.mblogId);
		assertEquals("first", comment.srcContent);
	}

	@Test
	public void messageList() {
		MessageList2 list = new MessageList2(XML + "<messages>"
				+ "<message><msgid>m1</msgid><senderid>1</senderid><receiverid>2</receiverid>"
				+ "<content>hi</content><time>1300000200</time></message>"
				+ "<message><msgid>m2</msgid><senderid>2</senderid><receiverid>1</receiverid>"
				+ "<content>hello</content><time>1300000260</time></message></messages>");
		assertEquals(2, list.items.size());
		MessageItem reply = list.items.get(1);
		assertEquals("m2", reply.key);
		assertEquals("hello", reply.content);
		assertEquals(1300000260000L, reply.createdAt.getTime());
	}

	@Test
	public void errorResultReachesCallerAsServerException() {
		ApiErrorResult error = new ApiErrorResult(XML + "<error><errno>-1006</errno>"
				+ "<errmsg>access code needed</errmsg><annotations><cpt>Enter the code</cpt>"
				+ "<pic>http://127.0.0.1/code.png</pic></annotations></error>");
		ServerException e = new ServerException(error);
		assertEquals("access code needed", e.getMessage());
		assertTrue(e.requiresAccessCode());
		assertEquals("Enter the code", e.getPageInfo().caption);
		assertEquals("-1006", e.getErrorResult().errNo);
	}
}
