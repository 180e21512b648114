package com.sina.hongweibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile edited from the more tab's profile screen, and a followed user put in a new group,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndGroupsTest {
	private ContactsSession engine;
	private AccountInfo account;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		account = engine.fetchAccountInfo2("pg" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = account;
		AppState.currentToken = account.username;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedNicknameIsSavedOnTheStandIn() throws Exception {
		final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		waitFor(() -> info.userInfo != null);
		info.findViewById(R.id.messageButton).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(AEditUserInfo.class.getName(), edit.getComponent().getClassName());

		final AEditUserInfo editor = Robolectric.buildActivity(AEditUserInfo.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.nickname)).setText("renamed");
		editor.findViewById(R.id.confirm_button).performClick();
		waitFor(editor::isFinishing);
		assertEquals("renamed", engine.fetchUserInfo(account, account.uid, null).screenName);
	}

	@Test
	public void newGroupHoldsTheFollowedUser() throws Exception {
		AccountInfo other = engine.fetchAccountInfo2("pgo" + System.nanoTime() + "@example.org", "pw", null);
		engine.check2(account, other.uid, 1);
		UserEntry follow = new UserEntry();
		follow.uid = other.uid;
		follow.nick = other.nick;
		follow.gid = "";
		final SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class,
				new Intent().putExtra("follow", follow)).setup().get();
		waitFor(() -> select.canLoad);

		select.showAddGroupDialog();
		select.groupNameInput.setText("friends");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !select.items.isEmpty());
		select.onAction(0);
		waitFor(select::isFinishing);

		Group group = null;
		for (Object each : engine.fetchGroupCategories(account, true).groupsById.values()) {
			if ("friends".equals(((Group) each).title)) {
				group = (Group) each;
			}
		}
		assertNotNull(group);
		assertEquals(1, group.count);
		assertTrue(select.isFinishing());
	}

	@Test
	public void groupsRenamedAndAddedOnTheEditScreenAreSaved() throws Exception {
		engine.fetchGroupListResult(account, "[{\"act\":\"add\",\"name\":\"old\"}]");
		// the contacts list has fetched the groups, as it does before its edit button is shown
		BusinessFacade.getInstance(RuntimeEnvironment.getApplication()).getForum(account, false, true);
		final EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
		waitFor(() -> edit.groupItems.size() == 1);
		((EditText) edit.groupContainer.getChildAt(0).findViewById(R.id.appText)).setText("renamed");
		View addRow = edit.groupContainer.getChildAt(edit.groupContainer.getChildCount() - 1);
		addRow.findViewById(R.id.hint).performClick();
		((EditText) edit.groupContainer.getChildAt(1).findViewById(R.id.appText)).setText("fresh");
		edit.baseLayout.rightButton.performClick();
		waitFor(edit::isFinishing);

		Set<String> names = new HashSet<String>();
		for (Object each : engine.fetchGroupCategories(account, true).groupsById.values()) {
			names.add(((Group) each).title);
		}
		assertEquals(new HashSet<String>(Arrays.asList("renamed", "fresh")), names);
	}
}
