/*
 * One shared instance holds whether a call is in progress; AVChatActivity clears it on hang-up or
 * refusal.
 */
package com.sina.squaredance.avchat;

/**
 * 音视频通话状态：是否正在通话（来电或拨出时置为true，挂断后置为false）
 */
public class AVChatProfile {

	private static final AVChatProfile instance = new AVChatProfile();

	private boolean isAVChatting;

	public static AVChatProfile getInstance() {
		return instance;
	}

	public boolean isAVChatting() {
		return isAVChatting;
	}

	public void setAVChatting(boolean chatting) {
		isAVChatting = chatting;
	}
}
