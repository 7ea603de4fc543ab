/*
 * Checks the nearby-people and nearby-groups screens against the local API server, after logging
 * in and setting a location so both screens load. The IM directory fake is cleared and given one
 * user with a nickname, so the first person row shows that nickname and the second, unknown to the
 * directory, shows its account. The apply helper clicks a row's add button and returns whatever
 * screen it started, so the test can tell when a profile or team join opens and when the app
 * refuses.
 */
package com.sina.squaredance.ui.activity;

import static com.sina.squaredance.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.ImDirectory;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.contact.activity.UserProfileActivity;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.team.activity.AdvancedTeamJoinActivity;
import com.sina.squaredance.utils.UIConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * Waits for an adapter before returning, so callers can read rows at once.
	 */
	private static ListView list(final Activity a) throws InterruptedException {
		final ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper so toasts and dialogs raised by the click are posted, then returns the
	 * started intent or null.
	 */
	private static Intent apply(Activity a, View row) {
		row.findViewById(R.id.add_friend_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void nearbyPeopleOpenProfilesOnceThatSendAFriendRequestAndGroupsOpenTheTeamJoin() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		TestUtil.login(context, "13800000001", "123456");
		UIConfigManager.getInstanse(context).setLocationCity("北京");
		UIConfigManager.getInstanse(context).setLocationLotAndLat("116.404,39.915");
		ImDirectory.clear();
		ImDirectory.addUser("13800000002", "老王", null);

		MyNearPeopleActivity people = Robolectric.buildActivity(MyNearPeopleActivity.class).setup().get();
		ListView list = list(people);
		assertEquals(2, list.getCount());
		View wang = list.getChildAt(0), noNickname = list.getChildAt(1);
		assertEquals("老王", text(wang, R.id.people_name));
		// The distance must be a whole number of metres with no leading zero, so 0 fails the
		// match.
		assertTrue(text(wang, R.id.people_location).matches("[1-9]\\d*米"));
		assertEquals("13800000003", text(noNickname, R.id.people_name));

		Intent profile = apply(people, wang);
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("13800000002", profile.getStringExtra("account"));
		View add = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get().findViewById(R.id.add_friend_btn);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ImDirectory.friendRequests.containsKey("13800000002"));
		assertEquals("好友申请已发送，等待对方验证", ShadowToast.getTextOfLatestToast());
		// With a request already pending, the same row refuses with a toast instead of opening the
		// profile again.
		assertNull(apply(people, wang));
		assertEquals("您已经申请过了", ShadowToast.getTextOfLatestToast());
		// A person missing from the directory opens nothing and raises a dialog instead.
		assertNull(apply(people, noNickname));
		assertEquals("该用户不存在", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

		MyNearGroupActivity groups = Robolectric.buildActivity(MyNearGroupActivity.class).setup().get();
		list = list(groups);
		assertEquals(1, list.getCount());
		assertEquals("天坛晨练队", text(list.getChildAt(0), R.id.people_name));
		// The group row's same button opens the team join screen, passing the group id as tid.
		Intent join = apply(groups, list.getChildAt(0));
		assertEquals(AdvancedTeamJoinActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("20002", join.getStringExtra("tid"));
	}
}
