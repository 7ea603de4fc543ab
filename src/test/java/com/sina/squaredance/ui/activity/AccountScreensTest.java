/*
 * Drives the account screens (Login, Forget, Reset and BoundPhoneActivity) under Robolectric
 * against ApiServer. Tests type into their EditTexts, click buttons and read back the toast each
 * click produces. Before each test ApiServer.start() and DanceCache.clear() run. Each test then
 * checks the screen's own result and the shared state a step left behind: the UIConfigManager
 * user, the cached account, ImDirectory's account or the server's user rows. The click helper
 * waits for a fresh toast, so several clicks on one screen can each be checked in turn.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImDirectory;
import com.sina.squaredance.AppContext;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.UIConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		DanceCache.clear();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the activity through setup() (create, start, resume, visible) with the given intent, so
	 * its views can be found and clicked at once.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast shown once the worker thread has answered. */
	private static String click(Activity a, int id) throws InterruptedException {
		// Clearing first matters: without it the wait below would end on a toast left from an
		// earlier click, and the returned text would belong to that click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Linear scan of the server's users table by CS_ID; returns null when no row has that id.
	 */
	private static JsonObject user(String id) {
		for (JsonObject u : ApiServer.rows("users")) {
			if (u.get("CS_ID").getAsString().equals(id)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Opens Login with the given from extra and fills both fields without clicking, so a test can
	 * click, retype one field and click again on the same screen.
	 */
	private Login login(int from, String account, String pass) {
		Login login = open(Login.class, new Intent(context, Login.class).putExtra("from", from));
		type(login, R.id.login_et_uid, account);
		type(login, R.id.login_et_pwd, pass);
		return login;
	}

	@Test
	public void loginShowsTheServersMessageOrStoresTheUserAndReturnsAsAsked() throws Exception {
		// With from 2 a successful login finishes the screen and starts nothing; with from 4 (see
		// the reset test) it starts MainActivity.
		Login fromVideo = login(2, "13800000001", "");
		assertEquals("密码不能为空", click(fromVideo, R.id.login_btn_login));
		type(fromVideo, R.id.login_et_pwd, "wrong");
		assertEquals("密码错误", click(fromVideo, R.id.login_btn_login));
		// Failed attempts leave the screen open and cache no account.
		assertFalse(fromVideo.isFinishing());
		assertNull(DanceCache.getAccount());

		type(fromVideo, R.id.login_et_pwd, "123456");
		assertEquals("登录成功", click(fromVideo, R.id.login_btn_login));
		// Success stores the server's user for this number (CS_ID 1) and caches the account.
		assertEquals("1", UIConfigManager.getInstanse(context).getUser().getCS_ID());
		assertEquals("13800000001", DanceCache.getAccount());
		assertTrue(fromVideo.isFinishing());
		assertNull(shadowOf(fromVideo).getNextStartedActivity());
	}

	@Test
	public void loginSignsInToImAgainAtStartAndAKickOutLogsOut() throws Exception {
		// Clears ImDirectory and sets AppContext.isFirstInit, the state under which the test
		// expects the application's onCreate to sign in to IM again.
		ImDirectory.clear();
		AppContext.isFirstInit = true;
		Login login = login(1, "13800000001", "123456");
		assertEquals("登录成功", click(login, R.id.login_btn_login));
		assertEquals("13800000001", ImDirectory.account);
		// Wiping the IM account and rerunning onCreate checks that start-up signs in again with
		// the stored login.
		ImDirectory.account = null;
		((AppContext) context).onCreate();
		assertEquals("13800000001", ImDirectory.account);

		// Opens MainActivity with the intent Login started, so that a live main screen is present
		// when the kick-out happens.
		MainActivity main = open(MainActivity.class, shadowOf(login).getNextStartedActivity());
		ImDirectory.kickOut();
		// Runs the main-looper work queued by the kick-out before checking state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你的帐号被移动端踢出下线，请注意帐号信息安全", ShadowToast.getTextOfLatestToast());
		assertFalse(UIConfigManager.getInstanse(context).getLoginStatus());
		assertNull(UIConfigManager.getInstanse(context).getUser());
		assertNull(DanceCache.getAccount());
		assertNull(ImDirectory.account);
		// The main screen is expected to send the user back to Login.
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgetRequestsAndVerifiesACodeThenOpensReset() throws Exception {
		// Empty credentials suffice because only the forget link is tapped.
		Login login = login(1, "", "");
		login.findViewById(R.id.login_tv_forget).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Forget.class.getName(), intent.getComponent().getClassName());

		Forget forget = open(Forget.class, intent);
		type(forget, R.id.register_et_uid, "13800000003");
		assertEquals("验证码已发送", click(forget, R.id.register_btn_verify));
		// A wrong code keeps the user on Forget. ApiServer.code below reads the code the server
		// issued for this number.
		type(forget, R.id.register_et_verify, "000000");
		assertEquals("校验失败  请重新点击获取", click(forget, R.id.forget_btn_next));

		type(forget, R.id.register_et_verify, ApiServer.code("13800000003"));
		assertEquals("校验成功", click(forget, R.id.forget_btn_next));
		Intent reset = shadowOf(forget).getNextStartedActivity();
		assertEquals(Reset.class.getName(), reset.getComponent().getClassName());
		// Reset gets the verified number as the phone extra.
		assertEquals("13800000003", reset.getStringExtra("phone"));
	}

	@Test
	public void resetRefusesBadPasswordsAndTheNewOneLogsIn() throws Exception {
		// Opens Reset directly with the phone extra that Forget passes.
		Reset reset = open(Reset.class, new Intent(context, Reset.class).putExtra("phone", "13800000003"));
		assertEquals("密码不能为空", click(reset, R.id.reset_btn_submit));
		type(reset, R.id.reset_et_pwd, "abc123");
		type(reset, R.id.reset_et_pwd2, "abc124");
		assertEquals("两次输入的密码不一致", click(reset, R.id.reset_btn_submit));
		// A refused submit leaves user 3's stored password unchanged at 654321.
		assertEquals("654321", user("3").get("CS_Pass").getAsString());

		type(reset, R.id.reset_et_pwd2, "abc123");
		assertEquals("修改密码成功", click(reset, R.id.reset_btn_submit));
		Intent intent = shadowOf(reset).getNextStartedActivity();
		// After a reset, Login is started with from 4, and logging in from there leads to
		// MainActivity.
		assertEquals(4, intent.getIntExtra("from", 0));

		Login login = open(Login.class, intent);
		type(login, R.id.login_et_uid, "13800000003");
		type(login, R.id.login_et_pwd, "abc123");
		assertEquals("登录成功", click(login, R.id.login_btn_login));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boundPhoneSendsACodeThenBindsThePhone() throws Exception {
		// BoundPhoneActivity works on the logged-in user, so the test logs in user 1 first. The
		// successful bind later shows up as user 1's CS_PhoneNum.
		PublicService.getInstance().getUserLogin(context, "13800000001", "123456");
		BoundPhoneActivity bound = open(BoundPhoneActivity.class, new Intent(context, BoundPhoneActivity.class));
		type(bound, R.id.phone_edit, "13900000007");
		assertEquals("验证码已发送", click(bound, R.id.vcode_btn));
		type(bound, R.id.vcode_edit, "000000");
		assertEquals("绑定失败", click(bound, R.id.bound_btn));

		type(bound, R.id.vcode_edit, ApiServer.code("13900000007"));
		assertEquals("绑定成功", click(bound, R.id.bound_btn));
		assertEquals("13900000007", user("1").get("CS_PhoneNum").getAsString());
		assertTrue(bound.isFinishing());
	}
}
