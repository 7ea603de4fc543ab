// Stand-in for the IM UI kit's user-profile cache: getUserInfoFromRemote asks the IM stand-in's
// directory (ImDirectory.users), keeps what it finds and answers on the main thread, with a null
// user for an unknown account.
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class NimUserInfoCache {

	private static final NimUserInfoCache instance = new NimUserInfoCache();

	private final Map<String, NimUserInfo> cache = new HashMap<String, NimUserInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static NimUserInfoCache getInstance() {
		return instance;
	}

	/** the profile fetched before, or null */
	public NimUserInfo getUserInfo(String account) {
		return cache.get(account);
	}

	public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				NimUserInfo user = ImDirectory.users.get(account);
				if (user != null) {
					cache.put(account, user);
				}
				callback.onSuccess(user);
			}
		});
	}

	public void clear() {
		cache.clear();
	}
}
