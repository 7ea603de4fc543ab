/*
 * Launch entry point that sends the user to the guide or to MainActivity, passing along a
 * notification or call intent when there is one. The static firstEnter flag, cleared at the first
 * onResume, decides whether onCreate starts the delayed init or handles the intent right away.
 * init waits one second, then opens Splash on the first run and MainActivity after that, recording
 * the choice in UIConfigManager.
 */
package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.utils.UIConfigManager;

import java.util.ArrayList;

public class StartEntryActivity extends Activity {

	private static final String TAG = "WelcomeActivity";

	/**
	 * Static, so it survives this activity being finished and recreated within the same process.
	 */
	private static boolean firstEnter = true; // 是否首次进入

	private boolean customSplash = false;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_entry);

		if (savedInstanceState != null) {
			// A restored activity gets an empty intent, so old extras are not handled a second
			// time.
			setIntent(new Intent());
		}
		if (!firstEnter) {
			onIntent();
		} else {
			init();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		onIntent();
	}

	@Override
	protected void onResume() {
		if (firstEnter) {
			firstEnter = false;
		}
		super.onResume();
	}

	private void onIntent() {
		LogUtil.i(TAG, "onIntent...");
		// With no stored account the user is routed as on a fresh start.
		if (TextUtils.isEmpty(DanceCache.getAccount())) {
			// 判断被启动后是否已经登录
			init();
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
					parseNotifyIntent(intent);
					return;
				} else if (intent.hasExtra("EXTRA_JUMP_P2P") || intent.hasExtra("INTENT_ACTION_AVCHAT")) {
					parseNormalIntent(intent);
				}
			}
			if (!firstEnter && intent == null) {
				finish(); // APP切换，重复打开
			} else {
				showMainActivity(); // APP前后台切换
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super is not called and the bundle is emptied, so nothing is saved from here.
		outState.clear();
	}

	private void parseNotifyIntent(Intent intent) {
		ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
		// Only the single-message case forwards a message. A null or empty list or more than one
		// message opens MainActivity with no extra.
		if (messages != null && messages.size() == 1) {
			showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
		} else {
			showMainActivity(null);
		}
	}

	private void parseNormalIntent(Intent intent) {
		showMainActivity(intent);
	}

	private void showMainActivity() {
		showMainActivity(null);
	}

	private void showMainActivity(Intent intent) {
		MainActivity.start(StartEntryActivity.this, intent);
		finish();
	}

	private void init() {
		// 延迟1秒
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// False on the very first launch. It is set to true before the guide opens, so
				// later launches go straight to MainActivity.
				boolean guide = UIConfigManager.getInstanse(StartEntryActivity.this).getGuideFirst();
				if (guide) {
					startActivity(new Intent(StartEntryActivity.this, MainActivity.class));
				} else {
					UIConfigManager.getInstanse(StartEntryActivity.this).setGuideFirst(true);
					startActivity(new Intent(StartEntryActivity.this, Splash.class));
				}
				finish();
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		// Drops the pending one-second runnable so it cannot start an activity after this one is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
