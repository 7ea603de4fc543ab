package com.sina.squaredance;

import android.app.Application;

/**
 * 应用入口
 */
public class AppContext extends Application {

	/**
	 * 是否需要重新初始化（注销后为true）
	 */
	public static boolean isFirstInit = true;
}
