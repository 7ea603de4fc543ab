/*
 * Tests MainActivity and the screens around it: the location stored at start, login gating of the
 * tabs, QR scan results, the message and friends lists, and logout from settings. Each test begins
 * with ApiServer started and DanceCache and ImDirectory cleared, and logs in through
 * TestUtil.login when it needs a user. Scan results reach MainActivity in two ways. One feeds a
 * Base64-encoded string straight into onActivityResult. The other renders a user's QR code in
 * MineActivity, saves it to MediaStore and lets the zxing CaptureActivity decode the picked
 * picture.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.zxing.client.android.CaptureActivity;
import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.TestUtil;
import com.sina.squaredance.contact.activity.UserProfileActivity;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.team.activity.AdvancedTeamJoinActivity;
import com.sina.squaredance.ui.fragment.SquareFragment;
import com.sina.squaredance.utils.Tools;
import com.sina.squaredance.utils.UIConfigManager;

import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Context context;
	private UIConfigManager config;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		DanceCache.clear();
		ImDirectory.clear();
		context = RuntimeEnvironment.getApplication();
		config = UIConfigManager.getInstanse(context);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next started activity and returns its class name, or null when nothing was started.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/**
	 * Clicks a tab, drains the looper and reports which activity the click started, or null if the
	 * tab just switched.
	 */
	private static String tap(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		idle();
		return next(main);
	}

	/**
	 * Takes the first child of the fragment's root view as its ListView, so it depends on the list
	 * being child 0 of that layout.
	 */
	private static ListView list(MainActivity main, int fragment) {
		return (ListView) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(fragment).getView()).getChildAt(0);
	}

	/**
	 * Sends the content encoded with Tools.encryptionBase64 under the SCAN_RESULT extra, with
	 * request code 0, then drains the looper.
	 */
	private static void scan(MainActivity main, String content) {
		shadowOf(main).callOnActivityResult(0, MainActivity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", Tools.encryptionBase64(content)));
		idle();
	}

	@Test
	public void mainScreenGatesTabsStoresTheFixAndHandlesScans() {
		// Cleared before opening, since the test expects the located city, not a chosen one, to be
		// stored.
		SquareFragment.isHandSelectCity = false;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		// A GPS location at 116.4 E, 39.9 N and a geocoder answer of 北京市 / 中国北京市朝阳区. The
		// assertions show the city is stored without 市, the address without the 中国 prefix, and the
		// location as "longitude,latitude", here "116.4,39.9".
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		address.setAddressLine(0, "中国北京市朝阳区");
		shadowOf(AMapLocationClient.getGeocoder(context)).setFromLocation(Collections.singletonList(address));

		MainActivity main = openMain();
		assertEquals("北京", config.getLocationCity());
		assertEquals("北京市朝阳区", config.getLocationAddress());
		assertEquals("116.4,39.9", config.getLocationLotAndLat());

		// Logged out, each gated tab starts Login and stays unchecked.
		for (int id : new int[] { R.id.square_tab, R.id.message_tab, R.id.dance_friends_tab }) {
			assertEquals(Login.class.getName(), tap(main, id));
			assertFalse(((RadioButton) main.findViewById(id)).isChecked());
		}
		// With user 3 logged in, the square tab starts ModifyMine instead and stays unchecked.
		TestUtil.login(context, "13800000003", "654321");
		assertEquals(ModifyMine.class.getName(), tap(main, R.id.square_tab));
		assertFalse(((RadioButton) main.findViewById(R.id.square_tab)).isChecked());
		TestUtil.login(context, "13800000001", "123456");
		// User 1 gets through: nothing is started and the square fragment is shown.
		assertNull(tap(main, R.id.square_tab));
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.square_fragment).isHidden());

		// A user code for an unknown number starts nothing and shows an alert titled 该用户不存在. A
		// group code opens AdvancedTeamJoinActivity with the tid.
		scan(main, "user:19999999999");
		assertNull(next(main));
		assertEquals("该用户不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		scan(main, "group:20001");
		Intent join = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvancedTeamJoinActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("20001", join.getStringExtra("tid"));
	}

	/** saves the picture in the picture store */
	private Uri picture(Bitmap bitmap) throws Exception {
		// Inserts an empty MediaStore image row and writes the bitmap as PNG into it, giving a
		// content URI that the picker result can carry.
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		OutputStream out = context.getContentResolver().openOutputStream(uri);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return uri;
	}

	/** taps 扫一扫 and picks the picture in the scanner */
	private static void scanPicture(MainActivity main, Uri picture) {
		// The scan button must start the scanner for a result under MainActivity.REQUEST_CODE.
		main.findViewById(R.id.home_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CODE, scan.requestCode);
		// Builds the scanner with the exact intent MainActivity sent, then answers its ACTION_PICK
		// request with the picture, after which the scanner finishes.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(capture.isFinishing());
		// Drops what MainActivity started so far (the scanner), so that next() afterwards sees
		// only what the scan result caused.
		shadowOf(main).clearNextStartedActivities();
		// Hands the scanner's own result code and data back to MainActivity under the original
		// request.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanningAnotherUsersCodeFromTheHomeHeaderOpensTheirProfile() throws Exception {
		ImDirectory.addUser("13800000002", "老王", null);
		// Logs in as 13800000002 to render that user's own code, then switches to user 1 to scan
		// it.
		TestUtil.login(context, "13800000002", "123456");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Waits until MineActivity has filled in the nickname before asking for the code.
		TestUtil.waitFor(() -> ((TextView) mine.findViewById(R.id.nick_name_text)).length() > 0);
		mine.findViewById(R.id.iv_erweima).performClick();
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image);
		Uri codePicture = picture(((BitmapDrawable) code.getDrawable()).getBitmap());

		TestUtil.login(context, "13800000001", "123456");
		MainActivity main = openMain();
		scanPicture(main, codePicture);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("13800000002", profile.getStringExtra("account"));

		// A blank white 300x300 picture holds no code: nothing is started and MainActivity stays
		// open.
		Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		scanPicture(main, picture(blank));
		assertNull(next(main));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aForwardedStartWithNoPageShowsTheHomePage() {
		// INTENT_ACTION_AVCHAT with no page extra falls back to the home tab, with the other four
		// fragments hidden.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("INTENT_ACTION_AVCHAT", true)).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.home_tab)).isChecked());
		for (int id : new int[] { R.id.songs_fragment, R.id.square_fragment, R.id.message_fragment, R.id.friends_fragment }) {
			assertTrue(main.getSupportFragmentManager().findFragmentById(id).isHidden());
		}
	}

	@Test
	public void messageAndFriendsTabsListTheImSessionsAndOpenThem() {
		ImDirectory.addUser("13800000002", "老王", null);
		ImDirectory.addTeam("20001", "北京舞队");
		// Two recent sessions, a P2P chat with 老王 and team 20001, plus one friend. The lists show
		// the names ImDirectory holds.
		ImDirectory.recentSessions.add(new IMMessage("13800000002", SessionTypeEnum.P2P));
		ImDirectory.recentSessions.add(new IMMessage("20001", SessionTypeEnum.Team));
		ImDirectory.friends.add("13800000002");
		TestUtil.login(context, "13800000001", "123456");
		MainActivity main = openMain();

		tap(main, R.id.message_tab);
		ListView sessions = list(main, R.id.message_fragment);
		assertEquals("老王", sessions.getItemAtPosition(0));
		assertEquals("北京舞队", sessions.getItemAtPosition(1));
		// Row 1 is the team, so team 20001 is opened. openedSessions keeps growing, which is why
		// the friend click below is checked at index 1.
		sessions.performItemClick(null, 1, 1);
		assertEquals("20001", ImDirectory.openedSessions.get(0).getSessionId());
		assertEquals(SessionTypeEnum.Team, ImDirectory.openedSessions.get(0).getSessionType());

		tap(main, R.id.dance_friends_tab);
		ListView friends = list(main, R.id.friends_fragment);
		assertEquals(1, friends.getCount());
		assertEquals("老王", friends.getItemAtPosition(0));
		friends.performItemClick(null, 0, 0);
		assertEquals("13800000002", ImDirectory.openedSessions.get(1).getSessionId());
		assertEquals(SessionTypeEnum.P2P, ImDirectory.openedSessions.get(1).getSessionType());
	}

	@Test
	public void logoutFromSettingsClearsTheUserAndTheImSession() {
		TestUtil.login(context, "13800000001", "123456");
		// Sets the IM account by hand so that logout clearing it can be seen.
		ImDirectory.account = "13800000001";
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.exit_login_btn).performClick();
		// Logout clears login status, user, cached account and IM account, then starts Login and
		// finishes settings.
		assertFalse(config.getLoginStatus());
		assertNull(config.getUser());
		assertNull(DanceCache.getAccount());
		assertNull(ImDirectory.account);
		assertEquals(Login.class.getName(), next(settings));
		assertTrue(settings.isFinishing());
	}
}
