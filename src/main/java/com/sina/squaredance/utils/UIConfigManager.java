/*
 * Stores the login state, the user as JSON, the guide flag, location and search text in one
 * private preferences file. Every getInstanse call builds a new object, but all of them open that
 * same file through the application context, so a value written by one is read by any other. Each
 * setter commits synchronously before it returns.
 */
package com.sina.squaredance.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.squaredance.doman.User;

/**
 * 本地配置：登录状态、用户信息、引导页、定位、搜索关键字
 */
public class UIConfigManager {

	private static final String PREFS = "dance_config";
	private static final String LOGIN_STATUS = "login_status";
	private static final String USER_JSON = "user_json";
	private static final String GUIDE_FIRST = "guide_first";
	private static final String LOCATION_ADDRESS = "location_address";
	private static final String LOCATION_CITY = "location_city";
	private static final String LOCATION_LOT_LAT = "location_lot_lat";
	private static final String SEARCH_KEYWORD = "search_keyword";
	private static final String SEND_TEXT = "send_text";

	private final SharedPreferences sp;

	private UIConfigManager(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static UIConfigManager getInstanse(Context context) {
		return new UIConfigManager(context);
	}

	public boolean getLoginStatus() {
		// Unset flags read false and unset strings read empty, as in the getters below.
		return sp.getBoolean(LOGIN_STATUS, false);
	}

	public void setLoginStatus(boolean login) {
		sp.edit().putBoolean(LOGIN_STATUS, login).commit();
	}

	public void setUserJson(String json) {
		sp.edit().putString(USER_JSON, json).commit();
	}

	/**
	 * 当前登录用户，未登录为null
	 */
	public User getUser() {
		String json = sp.getString(USER_JSON, "");
		// The login flag and this JSON are stored separately, so a user can be returned while
		// getLoginStatus is false.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Gson maps the JSON onto User fields. Malformed JSON makes fromJson throw rather than
		// return null.
		return new Gson().fromJson(json, User.class);
	}

	public boolean getGuideFirst() {
		return sp.getBoolean(GUIDE_FIRST, false);
	}

	public void setGuideFirst(boolean shown) {
		sp.edit().putBoolean(GUIDE_FIRST, shown).commit();
	}

	public String getLocationAddress() {
		return sp.getString(LOCATION_ADDRESS, "");
	}

	public void setLocationAddress(String address) {
		sp.edit().putString(LOCATION_ADDRESS, address).commit();
	}

	public String getLocationCity() {
		return sp.getString(LOCATION_CITY, "");
	}

	public void setLocationCity(String city) {
		sp.edit().putString(LOCATION_CITY, city).commit();
	}

	/**
	 * "经度,纬度"
	 */
	public String getLocationLotAndLat() {
		return sp.getString(LOCATION_LOT_LAT, "");
	}

	public void setLocationLotAndLat(String lotAndLat) {
		// Longitude and latitude are kept together as one string, so callers split it themselves.
		sp.edit().putString(LOCATION_LOT_LAT, lotAndLat).commit();
	}

	public String getSearchKeyword() {
		return sp.getString(SEARCH_KEYWORD, "");
	}

	public void setSearchKeyword(String keyword) {
		sp.edit().putString(SEARCH_KEYWORD, keyword).commit();
	}

	public void setSendText(String text) {
		sp.edit().putString(SEND_TEXT, text).commit();
	}
}
