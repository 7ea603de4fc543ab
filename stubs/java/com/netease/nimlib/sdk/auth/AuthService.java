// Stand-in for the cloud IM SDK's sign-in service: logout ends the IM session in ImDirectory.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.ImDirectory;

public class AuthService {

	public void logout() {
		ImDirectory.account = null;
	}
}
