// Stand-in for the video player's list of recently played URLs: saveUrlAsync keeps the URL with
// the time it was played, in SharedPreferences "recent_media", written in the background.
package com.rtsd.player.media;

import android.content.Context;

public class RecentMediaStorage {

	private final Context context;

	public RecentMediaStorage(Context context) {
		this.context = context.getApplicationContext();
	}

	public void saveUrlAsync(String url) {
		context.getSharedPreferences("recent_media", Context.MODE_PRIVATE).edit()
				.putLong(url, System.currentTimeMillis()).apply();
	}
}
