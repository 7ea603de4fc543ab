// Stand-in for the cloud IM SDK's friend service: tells a friend from ImDirectory.friends and
// records a friend request in ImDirectory.friendRequests. Replies come on the main thread.
package com.netease.nimlib.sdk.friend;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.RequestCallback;

public class FriendService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean isMyFriend(String account) {
		return ImDirectory.friends.contains(account);
	}

	/** an unknown account fails with 404 */
	public void addFriend(final String account, final String postscript, final RequestCallback<Void> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!ImDirectory.users.containsKey(account)) {
					callback.onFailed(404);
					return;
				}
				ImDirectory.friendRequests.put(account, postscript);
				callback.onSuccess(null);
			}
		});
	}
}
