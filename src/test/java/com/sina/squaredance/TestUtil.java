package com.sina.squaredance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sina.squaredance.doman.User;
import com.sina.squaredance.utils.PublicService;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: waiting for the app's worker threads, and a logged-in user.
 */
public class TestUtil {

	/** Lets worker threads and the main looper run until the condition holds (at most 5 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 tries at 50 ms each, so at most about 5 s.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs what worker threads posted to the main looper, since the test thread is that
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test on timeout instead of letting it go on.
		assertTrue(condition.getAsBoolean());
	}

	/** Logs the user in as the Login screen does: the stored user and the IM sign-in. */
	public static User login(Context context, String phone, String password) {
		User user = PublicService.getInstance().getUserLogin(context, phone, password);
		((AppContext) context.getApplicationContext()).loginIm(user);
		return user;
	}
}
