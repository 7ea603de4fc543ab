/*
 * Exercises the IM screens: the user profile and reporting, team join, and the call screen. Before
 * each test ImDirectory is seeded with user 13800000002 (老王) and team 20001 (北京舞队), and DanceCache
 * holds 13800000001 as the signed-in account. Assertions read the sessions and join requests
 * ImDirectory recorded, the intents screens start, toasts, and the rows ApiServer stored. The
 * report flow stops the server so an upload fails and the screen stays, then restarts it so the
 * retry succeeds.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.avchat.AVChatProfile;
import com.sina.squaredance.avchat.activity.AVChatActivity;
import com.sina.squaredance.contact.activity.UserProfileActivity;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.team.activity.AdvancedTeamJoinActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

	@Before
	public void setUp() {
		ImDirectory.clear();
		ImDirectory.addUser("13800000002", "老王", null);
		ImDirectory.addTeam("20001", "北京舞队");
		DanceCache.setAccount("13800000001");
	}

	/**
	 * Runs everything queued on the main looper, so lookups the screens post there have updated
	 * their views.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUserOpensAChatAndReportsThem() throws Exception {
		ApiServer.start();
		// Making 13800000002 a friend is why the add-friend button is expected to be hidden.
		ImDirectory.friends.add("13800000002");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
				.putExtra("account", "13800000002");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, start).setup().get();
		idle();
		assertEquals("老王", text(profile, R.id.user_name));
		assertEquals(View.GONE, profile.findViewById(R.id.add_friend_btn).getVisibility());

		// The chat click is checked through the session ImDirectory recorded: P2P with the
		// profile's account.
		profile.findViewById(R.id.chat_btn).performClick();
		assertEquals("13800000002", ImDirectory.openedSessions.get(0).getSessionId());
		assertEquals(SessionTypeEnum.P2P, ImDirectory.openedSessions.get(0).getSessionType());

		profile.findViewById(R.id.report_btn).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
		// The report intent carries the reported account and, as CS_User, the account cached in
		// DanceCache.
		assertEquals("13800000002", intent.getStringExtra("CS_Reuser"));
		assertEquals("13800000001", intent.getStringExtra("CS_User"));

		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		idle();
		View submit = report.findViewById(R.id.head_rightbutton);
		submit.performClick();
		// Submitting with no reason chosen is refused, and nothing reaches the reports table.
		assertEquals("请选择举报内容", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiServer.rows("reports").isEmpty());

		ListView reasons = (ListView) report.findViewById(R.id.report_listview);
		// Picks row 1, which the final assertions show is stored as 广告骚扰.
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
		// a picture that the picker gives as a file, with no path column
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		// Three bytes are enough for the file to exist and have content to upload.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		report.findViewById(R.id.report_img).performClick();
		// Answers the picker the report screen launched with a file URI for the picture.
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// With the server stopped the submit fails. The toast is waited for because the answer
		// arrives later, not during the click.
		ApiServer.stop();
		submit.performClick();
		TestUtil.waitFor(() -> "举报失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
		// After the restart the same screen retries and finishes once the report is stored.
		ApiServer.start();
		submit.performClick();
		TestUtil.waitFor(report::isFinishing);
		List<JsonObject> rows = ApiServer.rows("reports");
		// A single row shows the failed attempt stored nothing. CS_Pic shows the picture went with
		// the retry.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).has("CS_Pic"));
		assertEquals("广告骚扰", rows.get(0).get("CS_Type").getAsString());
		assertEquals("13800000002", rows.get(0).get("CS_Reuser").getAsString());
		assertEquals("13800000001", rows.get(0).get("CS_User").getAsString());
	}

	/**
	 * Builds the join screen for a team id and drains the looper so the team lookup has filled in
	 * its views.
	 */
	private static AdvancedTeamJoinActivity teamJoin(String tid) {
		AdvancedTeamJoinActivity a = Robolectric.buildActivity(AdvancedTeamJoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AdvancedTeamJoinActivity.class).putExtra("tid", tid))
				.setup().get();
		idle();
		return a;
	}

	@Test
	public void teamJoinSendsTheRequestAndAnUnknownTeamSaysSo() {
		AdvancedTeamJoinActivity join = teamJoin("20001");
		assertEquals("北京舞队", text(join, R.id.team_name));
		join.findViewById(R.id.apply_join).performClick();
		idle();
		assertTrue(ImDirectory.joinRequests.containsKey("20001"));
		assertEquals("申请已发送，等待群主审核", ShadowToast.getTextOfLatestToast());

		// An id ImDirectory doesn't know shows 群不存在 and hides the apply button.
		AdvancedTeamJoinActivity unknown = teamJoin("99999");
		assertEquals("群不存在", text(unknown, R.id.team_name));
		assertEquals(View.GONE, unknown.findViewById(R.id.apply_join).getVisibility());
	}

	@Test
	public void hangingUpEndsTheCall() {
		// The call flag is set before the screen opens, so hanging up has a call to end.
		AVChatProfile.getInstance().setAVChatting(true);
		AVChatActivity call = Robolectric.buildActivity(AVChatActivity.class).setup().get();
		call.findViewById(R.id.hangup_btn).performClick();
		assertFalse(AVChatProfile.getInstance().isAVChatting());
		assertTrue(call.isFinishing());
	}
}
