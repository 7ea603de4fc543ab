package com.sina.squaredance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rtsd.player.media.AndroidMediaController;
import com.rtsd.player.media.PlayerVideoView;
import com.sina.squaredance.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 全屏播放一个视频（"videoPath"），标题（"title"）在随控制条显示的标题栏上；返回即关闭。
 * 广场帖子的视频由 startVideoFullActivity 打开，发表视频的预览由 VideoFullScreenActivity 打开。
 */
public class MovieprevueActivity extends Activity {
	private PlayerVideoView mVideoView;

	public static void startVideoFullActivity(Context context, String path, String title) {
		Intent intent = new Intent(context, MovieprevueActivity.class);
		intent.putExtra("videoPath", path);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_movieprevue);
		((TextView) findViewById(R.id.video_top_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AndroidMediaController controller = new AndroidMediaController(this, false);
		controller.addShowView(findViewById(R.id.title_view));
		// 播放器的本地库要在设置控制条和地址之前加载
		IjkMediaPlayer.loadLibrariesOnce(null);
		mVideoView = (PlayerVideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(this, controller);
		mVideoView.setVideoPath(getIntent().getStringExtra("videoPath"));
		mVideoView.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVideoView.release(true);
	}
}
