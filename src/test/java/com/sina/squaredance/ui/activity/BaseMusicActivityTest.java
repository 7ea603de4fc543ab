/*
 * Tests BaseMusicActivity's playback through an empty subclass. ShadowMediaPlayer is told the song
 * lasts 1000 ms, and a receiver on LocalBroadcastManager records
 * SongsListActivity.PLAY_NEXT_ACTION broadcasts. Time moves only when the test calls idleFor on
 * the main looper. That lets the test show a paused song never reaches its end, while a resumed
 * one ends and asks for the next song.
 */
package com.sina.squaredance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BaseMusicActivityTest {

	/**
	 * Adds nothing; the test exercises only what BaseMusicActivity provides.
	 */
	public static class Player extends BaseMusicActivity {
	}

	/**
	 * Advances the main looper's clock by millis, running any playback callbacks that come due
	 * along the way.
	 */
	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** what the player broadcast in the app */
	private final List<Intent> sent = new ArrayList<Intent>();

	@Test
	public void playsPausesResumesAndAsksForTheNextSongWhenOneEnds() {
		String path = "http://api.dance-app.example/files/song1.mp3";
		// MediaInfo(1000, 0): the song lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player player = Robolectric.buildActivity(Player.class).setup().get();
		LocalBroadcastManager.getInstance(player).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent);
			}
		}, new IntentFilter(SongsListActivity.PLAY_NEXT_ACTION));
		// The receiver is registered before the player is initialised, so no broadcast can be
		// missed.
		player.initMusicPlayer();

		player.playStart(path);
		// Trace: 400 ms of play, then 2000 ms paused. Had the pause not held, the 1000 ms song
		// would have ended inside that window and broadcast.
		play(400);
		player.playPause();
		play(2000);
		assertTrue(sent.isEmpty());

		// The second playStart on the same path resumes. 400 + 700 = 1100 ms passes the 1000 ms
		// end, so exactly one play-next broadcast arrives. A restart from zero would need 1000 ms,
		// and 700 would not reach it.
		player.playStart(path);
		play(700);
		assertEquals(1, sent.size());
		assertEquals(SongsListActivity.PLAY_NEXT_ACTION, sent.get(0).getAction());
	}
}
