/*
 * Smoke test that reads every activity declared in the app's manifest through PackageManager and
 * starts each one under Robolectric. It first logs in user 1 and fetches dance 1 from ApiServer.
 * Every activity gets the same extras, which together cover what each screen's callers pass. The
 * test passes when the manifest lists at least 39 activities and none of them throws while being
 * built and set up.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.utils.PublicService;
import com.sina.squaredance.utils.UIConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity in the manifest opens, logged in, with the extras its callers give.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

	@After
	public void tearDown() {
		// Stops the server that the test started itself.
		ApiServer.stop();
	}

	@Test
	public void everyManifestActivityOpens() throws Exception {
		ApiServer.start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		User user = PublicService.getInstance().getUserLogin(app, "13800000001", "123456");
		UIConfigManager.getInstanse(app).setLocationCity("北京");
		// The dance goes into the extras twice: as the Serializable dance extra and, through its
		// name, as title.
		Dance dance = PublicService.getInstance().getDance(app, "1", user.getCS_Name());
		// The user passes through a Gson round trip, so the extra holds a separate User object
		// rather than the instance PublicService returned.
		Intent extras = new Intent()
				.putExtra("account", "13800000002").putExtra("tid", "20001").putExtra("keyword", "教学")
				.putExtra("keywold", "热门教学").putExtra("from", 1).putExtra("frompage", 1)
				.putExtra("user", new Gson().fromJson(new Gson().toJson(user), User.class))
				.putExtra("title", dance.getCS_Name()).putExtra("videoPath", "http://api.squaredance.example/files/dance.mp4")
				.putExtra("order", "2").putExtra("id", "1").putExtra("page", true).putExtra("uid", user.getCS_ID())
				.putExtra("CS_Reuser", "13800000002").putExtra("CS_User", user.getCS_Name())
				.putExtra("phone", user.getCS_PhoneNum()).putExtra("dance", dance).putExtra("my", false);
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// At least 39 activities are expected, which guards against an empty or wrong activity
		// list.
		assertTrue(activities.length >= 39);
		for (ActivityInfo info : activities) {
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			// Each activity gets its own copy of the extras intent, so one screen changing its
			// intent cannot affect the next.
			Robolectric.buildActivity(type, new Intent(extras)).setup();
			// Ten rounds of sleeping 20 ms and draining the main looper (about 200 ms) let
			// background work started during setup post back and run before the next activity is
			// built.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}
}
