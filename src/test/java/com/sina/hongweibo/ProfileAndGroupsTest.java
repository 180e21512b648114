package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sina.hongweibo.TimelineTest.waitFor;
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
		account = engine.login("pg" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = account;
		AppState.currentToken = account.username;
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

	/** Follows a new account and opens the group choice for it, as its profile does. */
	private SelectGroupActivity selectGroupsOfANewFollow() throws Exception {
		AccountInfo other = engine.login("pgo" + System.nanoTime() + "@example.org", "pw", null);
		engine.setFollowing(account, other.uid, 1);
		UserEntry follow = new UserEntry();
		follow.uid = other.uid;
		follow.nick = other.nick;
		follow.gid = "";
		return Robolectric.buildActivity(SelectGroupActivity.class,
				new Intent().putExtra("follow", follow)).setup().get();
	}

	@Test
	public void newGroupHoldsTheFollowedUser() throws Exception {
		final SelectGroupActivity select = selectGroupsOfANewFollow();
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
	public void groupUncheckedAfterTheAddDialogIsNotSaved() throws Exception {
		engine.fetchGroupListResult(account, "[{\"act\":\"add\",\"name\":\"one\"},{\"act\":\"add\",\"name\":\"two\"}]");
		BusinessFacade.getInstance(RuntimeEnvironment.getApplication()).getForum(account, false, true);
		final SelectGroupActivity select = selectGroupsOfANewFollow();
		waitFor(() -> select.items.size() == 2);
		ViewGroup rows = select.findViewById(R.id.select_group_list_container);
		rows.getChildAt(0).findViewById(R.id.select_group_item_action).performClick();
		// the add-group dialog closed with its cancel button asks whether to save; back keeps the screen
		rows.getChildAt(2).findViewById(R.id.select_group_item_action).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		rows.getChildAt(0).findViewById(R.id.select_group_item_action).performClick();
		rows.getChildAt(1).findViewById(R.id.select_group_item_action).performClick();
		select.baseLayout.rightButton.performClick();
		waitFor(select::isFinishing);

		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Object each : engine.fetchGroupCategories(account, true).groupsById.values()) {
			counts.put(((Group) each).title, ((Group) each).count);
		}
		String second = ((GroupEntry) select.items.get(1)).group.title;
		String first = ((GroupEntry) select.items.get(0)).group.title;
		assertEquals(Integer.valueOf(0), counts.get(first));
		assertEquals(Integer.valueOf(1), counts.get(second));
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
		// a new group's empty name is refused; the save after it sends each group once
		edit.baseLayout.rightButton.performClick();
		TextView error = edit.groupContainer.getChildAt(1).findViewById(R.id.error);
		assertEquals("Enter a group name", error.getText().toString());
		((EditText) edit.groupContainer.getChildAt(1).findViewById(R.id.appText)).setText("fresh");
		addRow.findViewById(R.id.hint).performClick();
		((EditText) edit.groupContainer.getChildAt(2).findViewById(R.id.appText)).setText("work");
		edit.baseLayout.rightButton.performClick();
		waitFor(edit::isFinishing);

		List<String> names = new ArrayList<String>();
		for (Object each : engine.fetchGroupCategories(account, true).groupsById.values()) {
			names.add(((Group) each).title);
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("fresh", "renamed", "work"), names);
	}

	@Test
	public void descriptionAndPlaceChosenInTheEditorAreSavedAndShown() throws Exception {
		final MyInfoActivity2 profile = Robolectric.buildActivity(MyInfoActivity2.class,
				new Intent().putExtra("uid", account.uid).putExtra("nick", account.nick)).setup().get();
		waitFor(() -> profile.headerView.getUserInfo() != null);
		profile.headerView.findViewById(R.id.sub_layout).performClick();
		Intent open = shadowOf(profile).getNextStartedActivity();
		final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
		edit.findViewById(R.id.signatureRow).performClick();
		Intent text = shadowOf(edit).getNextStartedActivity();
		// a cancelled text edit changes nothing
		shadowOf(edit).receiveResult(text, Activity.RESULT_CANCELED, null);
		assertEquals("", ((TextView) edit.findViewById(R.id.signatureValue)).getText().toString());
		shadowOf(edit).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("edit_text", "likes maps"));
		edit.findViewById(R.id.locationRow).performClick();
		AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) places.findViewById(R.id.province_select)).setCurrentItem(2);
		((WheelView) places.findViewById(R.id.city_select)).setCurrentItem(1);
		places.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("河北省 唐山市", ((TextView) edit.findViewById(R.id.locationValue)).getText().toString());
		edit.baseLayout.rightButton.performClick();
		waitFor(edit::isFinishing);
		UserInfo saved = engine.fetchUserInfo(account, account.uid, null);
		assertEquals("likes maps", saved.description);
		assertEquals("河北省", saved.province);
		assertEquals("唐山市", saved.city);

		// my info, reloaded, shows them
		final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.baseLayout.rightButton.performClick();
		waitFor(() -> "河北省 唐山市".equals(((TextView) info.findViewById(R.id.place_text)).getText().toString()));
		assertEquals("likes maps", ((TextView) info.findViewById(R.id.desc_text)).getText().toString());
		assertEquals(account.username, ((TextView) info.findViewById(R.id.siac_text)).getText().toString());
		assertEquals("0", ((TextView) info.findViewById(R.id.groups_text)).getText().toString());
	}

	@Test
	public void myProfileShowsNoOtherUserControls() throws Exception {
		// the second opening starts from the profile that the first one kept
		for (int open = 0; open < 2; open++) {
			final MyInfoActivity2 profile = Robolectric.buildActivity(MyInfoActivity2.class,
					new Intent().putExtra("uid", account.uid).putExtra("nick", account.nick)).setup().get();
			waitFor(() -> profile.headerView.getUserInfo() != null);
			assertEquals(View.GONE, profile.headerView.findViewById(R.id.info_badge).getVisibility());
			assertEquals(View.GONE, profile.headerView.findViewById(R.id.mark_layout).getVisibility());
		}
	}

	@Test
	public void introAndSignatureEditedInTheEditorAreShownOnMyProfile() throws Exception {
		final MyInfoActivity2 profile = Robolectric.buildActivity(MyInfoActivity2.class,
				new Intent().putExtra("uid", account.uid).putExtra("nick", account.nick)).setup().get();
		waitFor(() -> profile.headerView.getUserInfo() != null);
		int[] rows = { R.id.introRow, R.id.signatureRow };
		String[] texts = { "an intro", "sig two" };
		for (int i = 0; i < rows.length; i++) {
			profile.headerView.findViewById(R.id.sub_layout).performClick();
			Intent open = shadowOf(profile).getNextStartedActivity();
			final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
			edit.findViewById(rows[i]).performClick();
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("edit_text", texts[i]));
			edit.baseLayout.rightButton.performClick();
			waitFor(edit::isFinishing);
			assertEquals(texts[i], engine.fetchUserInfo(account, account.uid, null).description);
			// the editor's result reaches my profile, which shows what was saved
			shadowOf(profile).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
			assertEquals(profile.getString(R.string.user_desc_tag) + texts[i],
					((TextView) profile.headerView.findViewById(R.id.desc_text)).getText().toString());
		}
	}

	@Test
	public void groupDeletedOnTheEditScreenIsGoneAtTheStandIn() throws Exception {
		engine.fetchGroupListResult(account, "[{\"act\":\"add\",\"name\":\"one\"},{\"act\":\"add\",\"name\":\"two\"}]");
		BusinessFacade.getInstance(RuntimeEnvironment.getApplication()).getForum(account, false, true);
		for (int open = 0; open < 2; open++) {
			// each opening lists each group once
			final EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
			waitFor(() -> edit.groupItems.size() == 2);
			assertEquals(3, edit.groupContainer.getChildCount());
			if (open == 0) {
				edit.baseLayout.rightButton.performClick();
				assertTrue(edit.isFinishing());
			} else {
				edit.groupContainer.getChildAt(0).findViewById(R.id.icon).performClick();
				edit.baseLayout.rightButton.performClick();
				waitFor(edit::isFinishing);
			}
		}
		Set<String> names = new HashSet<String>();
		for (Object each : engine.fetchGroupCategories(account, true).groupsById.values()) {
			names.add(((Group) each).title);
		}
		assertEquals(new HashSet<String>(Arrays.asList("two")), names);
	}
}
