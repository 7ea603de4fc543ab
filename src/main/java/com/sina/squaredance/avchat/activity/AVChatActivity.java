/*
 * Call screen whose only control is a hang-up button. Hanging up or refusing clears the
 * AVChatProfile flag and closes the screen. Every other AVChatUIListener callback is empty.
 */
package com.sina.squaredance.avchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sina.squaredance.R;
import com.sina.squaredance.avchat.AVChatProfile;
import com.sina.squaredance.avchat.AVChatUIListener;

/**
 * 音视频通话界面：通话中，挂断结束通话（通话本身由云信替身代替，没有音视频可切换）
 */
public class AVChatActivity extends Activity implements AVChatUIListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avchat);
		findViewById(R.id.hangup_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHangUp();
			}
		});
	}

	@Override
	public void onHangUp() {
		// The flag is cleared before finish, so a check of AVChatProfile sees the call as over
		// once this screen closes.
		AVChatProfile.getInstance().setAVChatting(false);
		finish();
	}

	@Override
	public void onRefuse() {
		// Refusing ends the screen the same way as hanging up.
		onHangUp();
	}

	@Override
	public void audioSwitchVideo() {
	}

	@Override
	public void videoSwitchAudio() {
	}

	@Override
	public void toggleSpeaker() {
	}

	@Override
	public void toggleMute() {
	}

	@Override
	public void closeCamera() {
	}

	@Override
	public void switchCamera() {
	}

	@Override
	public void onReceive() {
	}

	@Override
	public void toggleRecord() {
	}
}
