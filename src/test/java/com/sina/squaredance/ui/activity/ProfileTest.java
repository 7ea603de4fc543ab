/*
 * Exercises the profile screens for a logged-in test account: the mine screen's fields, editing
 * them on the modify screen, the mine screen with no network, the feedback form's length checks,
 * the about text and the invite share. Edits reach the mine screen only through the result handed
 * back with receiveResult.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.UIConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
		TestUtil.login(context, "13800000003", "654321");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mineShowsTheUserModifyMineChangesItAndOfflineTheCachedOne() throws Exception {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Before any edit the nickname field shows the account once the server load lands, and
		// with no location set the address shows the failure text.
		TestUtil.waitFor(() -> text(mine, R.id.nick_name_text).equals("13800000003"));
		assertEquals("女", text(mine, R.id.sex_text));
		assertEquals("当前定位失败", text(mine, R.id.address_text));

		mine.findViewById(R.id.go_iv).performClick();
		Intent edit = shadowOf(mine).getNextStartedActivity();
		ModifyMine modify = Robolectric.buildActivity(ModifyMine.class, edit).setup().get();
		((EditText) modify.findViewById(R.id.nick_name_edit)).setText("新舞友");
		modify.findViewById(R.id.sex_man).performClick();
		modify.findViewById(R.id.save_btn).performClick();
		TestUtil.waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Delivers the modify screen's result code and data as the reply to the same intent, so
		// the mine screen can reload the new nickname and sex.
		shadowOf(mine).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		TestUtil.waitFor(() -> text(mine, R.id.nick_name_text).equals("新舞友"));
		assertEquals("男", text(mine, R.id.sex_text));

		// With the server stopped and no active network, a new mine screen must still show the
		// edited values and the stored address, so they come from local storage.
		ApiServer.stop();
		UIConfigManager.getInstanse(context).setLocationAddress("北京市朝阳区");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MineActivity offline = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("新舞友", text(offline, R.id.nick_name_text));
		assertEquals("男", text(offline, R.id.sex_text));
		assertEquals("北京市朝阳区", text(offline, R.id.address_text));
	}

	@Test
	public void feedbackRefusesEmptyOrOver500AndClosesOnSuccess() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.content_edit);
		feedback.findViewById(R.id.save_btn).performClick();
		assertEquals("您输入的内容不能为空", ShadowToast.getTextOfLatestToast());
		// 501 characters, one past the limit; neither refused attempt may reach the server's
		// feedback table.
		content.setText(new String(new char[501]).replace('\0', '舞'));
		feedback.findViewById(R.id.save_btn).performClick();
		assertEquals("您输入的内容不能超过500字", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiServer.rows("feedback").isEmpty());

		content.setText("希望多些民族舞");
		feedback.findViewById(R.id.save_btn).performClick();
		TestUtil.waitFor(feedback::isFinishing);
		// The accepted text is stored with the logged-in account as CS_Name.
		assertEquals("希望多些民族舞", ApiServer.rows("feedback").get(0).get("CS_Concent").getAsString());
		assertEquals("13800000003", ApiServer.rows("feedback").get(0).get("CS_Name").getAsString());
	}

	@Test
	public void aboutShowsTheVersionAndInviteOpensTheShareChooser() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(text(about, R.id.about_text).contains(" v1.0"));

		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.rl_add_friend).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		// InviteFriends starts a share chooser during setup and finishes itself; the chooser wraps
		// a send intent with non-empty text.
		InviteFriends invite = Robolectric.buildActivity(InviteFriends.class, intent).setup().get();
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
		assertTrue(invite.isFinishing());
	}
}
