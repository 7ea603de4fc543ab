/*
 * Holds the logged-in IM account in one static field: loginIm sets it and clear resets it to null.
 */
package com.sina.squaredance;

/**
 * 当前登录的云信帐号
 */
public class DanceCache {

	private static String account;

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		DanceCache.account = account;
	}

	public static void clear() {
		account = null;
	}
}
