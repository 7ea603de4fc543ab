/*
 * Logs the saved user back in through NIMClient when the app process starts, and turns a kick-out
 * by the server into a local broadcast for MainActivity. onCreate reads the login flag and user
 * from UIConfigManager. loginIm stores the account in DanceCache and sends the login with CS_Name
 * and userkey. It registers the online-status observer only while isFirstInit is true.
 */
package com.sina.squaredance;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sina.squaredance.doman.User;
import com.sina.squaredance.ui.activity.MainActivity;
import com.sina.squaredance.utils.UIConfigManager;

/**
 * 应用入口：上次登录的帐号启动时重新登录云信
 */
public class AppContext extends Application {

	/**
	 * 是否需要重新初始化（注销后为true）
	 */
	public static boolean isFirstInit = true;

	/**
	 * 云信在线状态：被踢下线时通知主界面注销
	 */
	private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode code) {
			// Only KICKOUT is acted on; every other status code is ignored.
			if (code == StatusCode.KICKOUT) {
				LocalBroadcastManager.getInstance(AppContext.this).sendBroadcast(new Intent(MainActivity.OBSERVER_ONLINE_ACTION));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		UIConfigManager config = UIConfigManager.getInstanse(this);
		User user = config.getUser();
		// Both conditions are required: a stored user whose login flag is off stays logged out.
		if (config.getLoginStatus() && user != null) {
			loginIm(user);
		}
	}

	/**
	 * 登录云信：帐号 CS_Name，令牌 userkey；需要重新初始化时注册在线状态观察者
	 */
	public void loginIm(User user) {
		DanceCache.setAccount(user.getCS_Name());
		NIMClient.getService(AuthService.class).login(new LoginInfo(user.getCS_Name(), user.getUserkey()));
		if (isFirstInit) {
			// The flag is cleared afterwards so that a later loginIm in the same process does not
			// register this observer a second time.
			NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
			isFirstInit = false;
		}
	}
}
