/*
 * Covers the start-up routing of StartEntryActivity and the Splash guide. With an empty DanceCache
 * the entry screen starts nothing until one second of main-looper time has passed. It then starts
 * Splash on a first run, and MainActivity once the guide has been passed. With a cached account,
 * or a notification extra, it starts MainActivity during setup with no wait. The test clears
 * DanceCache at the end, so it leaves no account behind.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static StartEntryActivity start() {
		return Robolectric.buildActivity(StartEntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * Checks that nothing is started before the clock moves, then advances it 1 s, checks the
	 * entry screen finished and returns the class it started.
	 */
	private static String startAfterASecond() {
		StartEntryActivity entry = start();
		assertNull(shadowOf(entry).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(entry.isFinishing());
		return shadowOf(entry).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreenLaterStartsGoStraightThere() {
		DanceCache.clear();
		assertEquals(Splash.class.getName(), startAfterASecond());

		// The jump button stays hidden until the pager reaches page index 2, where it shows as
		// 立即体验 and leads to MainActivity.
		Splash guide = Robolectric.buildActivity(Splash.class).setup().get();
		Button jump = (Button) guide.findViewById(R.id.splash_btn_jump);
		assertEquals(View.GONE, jump.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, jump.getVisibility());
		assertEquals("立即体验", jump.getText().toString());
		jump.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// The next start after passing the guide goes to MainActivity after the same one-second
		// wait.
		assertEquals(MainActivity.class.getName(), startAfterASecond());
		DanceCache.setAccount("13800000001");
		StartEntryActivity loggedIn = start();
		assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loggedIn.isFinishing());
		// An intent carrying the notification-content extra, here an empty message list, is also
		// routed to MainActivity at once.
		StartEntryActivity notified = Robolectric.buildActivity(StartEntryActivity.class,
				new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<IMMessage>())).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(notified).getNextStartedActivity().getComponent().getClassName());
		DanceCache.clear();
	}
}
