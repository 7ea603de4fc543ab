/*
 * Shows an IM user's profile, for the account passed through start, with chat, report and
 * add-friend actions. onCreate shows the account and offers add-friend only for another user who
 * is not yet a friend. It then fills the name and avatar from NimUserInfoCache or, on a cache
 * miss, from the server. Clicks route through onClick to the session, report and friend calls.
 */
package com.sina.squaredance.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sina.squaredance.DanceCache;
import com.sina.squaredance.R;
import com.sina.squaredance.session.SessionHelper;
import com.sina.squaredance.ui.activity.ReportActivity;
import com.sina.squaredance.utils.ToastUtil;

import org.kymjs.kjframe.KJBitmap;

/**
 * 云信用户资料：头像、昵称、帐号；发消息、举报，不是好友的他人可加好友
 */
public class UserProfileActivity extends Activity implements View.OnClickListener {

	private String account;
	private ImageView user_head;
	private TextView user_name;

	public static void start(Context context, String account) {
		Intent intent = new Intent();
		intent.setClass(context, UserProfileActivity.class);
		// onCreate reads the account only from this extra.
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		account = getIntent().getStringExtra("account");
		user_head = (ImageView) findViewById(R.id.user_head);
		user_name = (TextView) findViewById(R.id.user_name);
		((TextView) findViewById(R.id.user_account)).setText("帐号：" + account);
		findViewById(R.id.backbutton).setOnClickListener(this);
		findViewById(R.id.chat_btn).setOnClickListener(this);
		findViewById(R.id.report_btn).setOnClickListener(this);
		View add_friend_btn = findViewById(R.id.add_friend_btn);
		add_friend_btn.setOnClickListener(this);
		// The button is made visible only here: never for the user's own account from DanceCache,
		// nor for someone who is already a friend.
		if (!account.equals(DanceCache.getAccount()) && !NIMClient.getService(FriendService.class).isMyFriend(account)) {
			add_friend_btn.setVisibility(View.VISIBLE);
		}

		// The local cache is tried first. A miss asks the server, and the views are filled when
		// the reply arrives.
		NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
		if (user != null) {
			showUser(user);
		} else {
			NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
				@Override
				public void onSuccess(NimUserInfo result) {
					// A null result, a failure or an exception leaves the name and avatar as the
					// layout shows them.
					if (result != null) {
						showUser(result);
					}
				}

				@Override
				public void onFailed(int code) {
				}

				@Override
				public void onException(Throwable exception) {
				}
			});
		}
	}

	private void showUser(NimUserInfo user) {
		// An empty nickname falls back to the account string.
		user_name.setText(TextUtils.isEmpty(user.getName()) ? account : user.getName());
		new KJBitmap().display(user_head, user.getAvatar());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.chat_btn:
			SessionHelper.startP2PSession(this, account);
			break;
		case R.id.report_btn:
			// Passes both the viewed account and the logged-in account from DanceCache.
			ReportActivity.start(this, account, DanceCache.getAccount());
			break;
		case R.id.add_friend_btn:
			// The outcome is only reported as a toast; on failure the toast shows the service's
			// error code.
			NIMClient.getService(FriendService.class).addFriend(account, null, new RequestCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					ToastUtil.show(UserProfileActivity.this, "好友申请已发送，等待对方验证");
				}

				@Override
				public void onFailed(int code) {
					ToastUtil.show(UserProfileActivity.this, "申请失败：" + code);
				}

				@Override
				public void onException(Throwable exception) {
					ToastUtil.show(UserProfileActivity.this, "申请失败");
				}
			});
			break;
		}
	}
}
