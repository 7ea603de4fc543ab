/*
 * Callbacks for call controls: audio/video switching, speaker, mute, camera, recording, receiving,
 * refusing and hanging up.
 */
package com.sina.squaredance.avchat;

public interface AVChatUIListener {
	void audioSwitchVideo();

	void videoSwitchAudio();

	void toggleSpeaker();

	void toggleMute();

	void onRefuse();

	void closeCamera();

	void switchCamera();

	void onHangUp();

	void onReceive();

	void toggleRecord();
}
