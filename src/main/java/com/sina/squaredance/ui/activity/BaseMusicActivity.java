package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * A screen that plays songs on one MediaPlayer. A song is prepared off the main thread and starts
 * when ready; playing the paused song again resumes it; a song that ends broadcasts
 * SongsListActivity.PLAY_NEXT_ACTION so the list moves on.
 */
public abstract class BaseMusicActivity extends Activity {

	private MediaPlayer player;
	private String playingPath;
	private boolean prepared;

	protected void initMusicPlayer() {
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LocalBroadcastManager.getInstance(BaseMusicActivity.this).sendBroadcast(new Intent(SongsListActivity.PLAY_NEXT_ACTION));
			}
		});
	}

	protected void playStart(String path) {
		if (player == null) {
			initMusicPlayer();
		}
		// Resumes only when the same path is already prepared. A call before onPrepared prepares
		// the path again from the start.
		if (prepared && path.equals(playingPath)) {
			player.start();
			return;
		}
		// The player must be reset before a new data source can be set on a used player.
		player.reset();
		prepared = false;
		playingPath = path;
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			// On failure, the error is logged and nothing plays until the next playStart.
			Log.e("music", "cannot play " + path, e);
		}
	}

	protected void playPause() {
		// isPlaying is false while preparing, so a pause then does not stop the song from starting
		// once ready.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/** Stops and frees the player; a later playStart makes a new one. */
	protected void playStop() {
		if (player != null) {
			// A released player cannot be reused, so the field is cleared and the next playStart
			// builds a new one.
			player.release();
			player = null;
			playingPath = null;
			prepared = false;
		}
	}
}
