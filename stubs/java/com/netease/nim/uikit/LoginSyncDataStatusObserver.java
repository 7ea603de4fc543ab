// Stand-in for the IM UI kit's watcher of the data sync after sign-in. Nothing syncs here, so
// reset has no state to forget.
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {

	private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

	public static LoginSyncDataStatusObserver getInstance() {
		return instance;
	}

	public void reset() {
	}
}
