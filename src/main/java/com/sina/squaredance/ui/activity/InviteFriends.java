package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 邀请好友：像视频详情的分享一样打开分享选择框，然后关闭。
 */
public class InviteFriends extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "我在用广场舞学跳舞、听舞曲、交舞友，快来和我一起跳吧！");
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, "分享到"));
		finish();
	}
}
