// Stand-in for the cloud IM SDK's sign-in service: login records the account in ImDirectory,
// logout ends that IM session.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImDirectory;

public class AuthService {

	public void login(LoginInfo info) {
		ImDirectory.account = info.getAccount();
	}

	public void logout() {
		ImDirectory.account = null;
	}
}
