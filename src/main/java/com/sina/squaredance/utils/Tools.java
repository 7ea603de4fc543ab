/*
 * Static helpers for checking the network, displaying address and city text, UTF-8 Base64, masking
 * listed words and testing file paths.
 */
package com.sina.squaredance.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Tools {

	/**
	 * 发布和评论时屏蔽的敏感词
	 */
	private static final String[] KEY_WORDS = { "法轮功", "色情", "赌博", "毒品", "枪支", "代开发票" };

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkAvilable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 地址去掉国家前缀
	 */
	public static String showArea(Context context, String address) {
		if (address != null && address.startsWith("中国")) {
			return address.substring(2);
		}
		return address;
	}

	/**
	 * 城市名去掉“市”
	 */
	public static String showCity(Context context, String city) {
		// Requiring a length above one leaves a city made of that single character unchanged.
		// Otherwise the last character is dropped, so 北京市 becomes 北京.
		if (city != null && city.length() > 1 && city.endsWith("市")) {
			return city.substring(0, city.length() - 1);
		}
		return city;
	}

	public static String encryptionBase64(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 解码失败返回null
	 */
	public static String decryptionBase64(String str) {
		// Null or empty input and malformed Base64 both give null.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 敏感词替换为*
	 */
	public static String filterKeyWord(String str) {
		if (str == null) {
			return null;
		}
		for (String word : KEY_WORDS) {
			// Each character of a listed word becomes one asterisk, so a two-character word turns
			// into ** and the text keeps its length.
			str = str.replace(word, word.replaceAll(".", "*"));
		}
		return str;
	}

	public static boolean containsAny(String str, String searchChars) {
		// True only when searchChars occurs as one contiguous substring. Null on either side gives
		// false.
		return str != null && searchChars != null && str.contains(searchChars);
	}

	public static boolean isFileIsExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static String getSDpath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
