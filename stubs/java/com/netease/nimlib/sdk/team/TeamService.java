// Stand-in for the cloud IM SDK's team service: looks a team up in ImDirectory (null when unknown)
// and records a request to join one in ImDirectory.joinRequests. Replies come on the main thread.
package com.netease.nimlib.sdk.team;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void searchTeam(final String tid, final RequestCallback<Team> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(ImDirectory.teams.get(tid));
			}
		});
	}

	/** an unknown team fails with 404 */
	public void applyJoinTeam(final String tid, final String postscript, final RequestCallback<Void> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!ImDirectory.teams.containsKey(tid)) {
					callback.onFailed(404);
					return;
				}
				ImDirectory.joinRequests.put(tid, postscript);
				callback.onSuccess(null);
			}
		});
	}
}
