package com.sina.hongweibo.net;

import android.content.Context;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetEngineTest {
	private Context context;
	private ContactsSession engine;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
	}

	@Test
	public void postIsInHomeTimelineAndTakesAComment() {
		AccountInfo account = engine.login("ann", "secret", null);
		assertTrue(engine.sendMblog(account, "first post", 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, new EmptyProgressListener()).isSuccess());

		Timeline home = BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20, "auto", false);
		Mblog post = (Mblog) home.mblogs.get(0);
		assertEquals("first post", post.content);

		assertTrue(engine.replyMblog(account, post.uid, post.mblogId, "a comment", false, null, null,
				new EmptyProgressListener()).isSuccess());
		CommentList comments = (CommentList) engine.fetchPagedList(account, post.uid, post.mblogId, 1, 20);
		assertEquals("a comment", ((CommentItem) comments.comments.get(0)).content);
	}

	@Test
	public void wrongPasswordIsAServerErrorWithItsMessage() {
		engine.login("bob", "right", null);
		try {
			engine.login("bob", "wrong", null);
			fail();
		} catch (ServerException e) {
			assertEquals("wrong password", e.getMessage());
		}
	}
}
