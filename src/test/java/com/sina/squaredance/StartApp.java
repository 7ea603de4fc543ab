/*
 * Launches the launcher activity and lets the main looper run for one second. It then starts
 * whatever activity the entry screen asked for and lets that run for two seconds. The decor view
 * of that screen is walked for visible text and drawn into a bitmap sized to its layout, which is
 * written as a PNG.
 */
package com.sina.squaredance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.squaredance.server.ApiServer;
import com.sina.squaredance.ui.activity.StartEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher activity with the API stand-in, opens the screen it
 * starts, prints that screen's visible texts and saves a PNG of it under target/screens/. Not part
 * of the test run; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity entry = Robolectric.buildActivity(StartEntryActivity.class, launch).setup().get();
		// Idling runs main-thread work posted by the entry screen, such as delayed starts. If
		// nothing started an activity, next is null and the following line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(entry).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + screen.getSimpleName());
		printTexts(root);
		// Uses the decor view's laid-out size. A zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, screen.getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getPath());
		ApiServer.stop();
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons and other TextView subclasses are printed too. Texts come out depth first, in
		// child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
