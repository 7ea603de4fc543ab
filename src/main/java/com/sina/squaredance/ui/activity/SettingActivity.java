/*
 * Settings screen whose rows open the feedback, phone binding and about screens, with a logout
 * button below them. Every clickable view uses this activity as its listener, and onClick forwards
 * to widgetClick, which switches on the view id. Logout first clears local state in exitLogin: the
 * first-init flag, login status and stored user JSON. It then signs out of the NIM SDK and clears
 * its caches, and only afterwards starts Login and finishes this screen.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sina.squaredance.AppContext;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.utils.UIConfigManager;

public class SettingActivity extends Activity implements View.OnClickListener {

	/** 意见反馈 */
	private RelativeLayout rl_feedback;
	/** 绑定手机 */
	private RelativeLayout rl_phone;
	/** 关于 */
	private RelativeLayout rl_about;
	private Button exit_login_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		//头部通用
		LinearLayout backbutton = (LinearLayout) findViewById(R.id.back);
		TextView center_title = (TextView) findViewById(R.id.head_center_title);
		center_title.setText("设置");
		
		//内容布局
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		
		exit_login_btn = (Button) findViewById(R.id.exit_login_btn);

		rl_feedback.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		exit_login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	protected void widgetClick(View v) {
		// One Intent is shared by all branches; only the navigating branches give it a target
		// class.
		Intent jumpIntent = new Intent();
		switch (v.getId()) {
		/* 返回 */
		case R.id.back:
			finish();
			break;
		// 意见反馈
		case R.id.rl_feedback:
			jumpIntent.setClass(SettingActivity.this, FeedbackActivity.class);
			startActivity(jumpIntent);
			break;
		// 绑定手机
		case R.id.rl_phone:
			jumpIntent.setClass(SettingActivity.this, BoundPhoneActivity.class);
			startActivity(jumpIntent);
			break;
		// 关于
		case R.id.rl_about:
			jumpIntent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(jumpIntent);
			break;
		case R.id.exit_login_btn:
			exitLogin();
			// exitLogin runs before Login starts, so local login state is already cleared when
			// that screen opens.
			jumpIntent.setClass(SettingActivity.this, Login.class);
			startActivity(jumpIntent);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void exitLogin() {
		AppContext.isFirstInit = true;
		UIConfigManager mPreference = UIConfigManager.getInstanse(this);
		// 设置登录状态为false
		mPreference.setLoginStatus(false);
		// 清空用户的个人信息
		mPreference.setUserJson("");
		// 网易IM的注销
		logout();
	}

	/**
	 * 注销
	 */
	public void logout() {
		// Logs out of the IM auth service, then clears the UI kit cache, DanceCache and the login
		// sync observer state.
		NIMClient.getService(AuthService.class).logout();
		NimUIKit.clearCache();
		DanceCache.clear();
		LoginSyncDataStatusObserver.getInstance().reset();
	}
}
