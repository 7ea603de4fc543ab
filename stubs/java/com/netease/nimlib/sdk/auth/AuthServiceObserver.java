// Stand-in for the cloud IM SDK's sign-in observers: the online-status observer is kept in
// ImDirectory, which reports a kick-out to it.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

	public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
		ImDirectory.onlineStatusObserver = register ? observer : null;
	}
}
