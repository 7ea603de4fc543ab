// Stand-in for the cloud IM SDK's sign-in data: the IM account and its token (not checked here).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

	private final String account;

	public LoginInfo(String account, String token) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
}
