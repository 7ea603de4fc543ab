// Stand-in for the video player's view, a native renderer: Android's VideoView. It has no stream
// choice (no tracks) and no background play, so leaving the screen stops and releases playback.
package com.rtsd.player.media;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class PlayerVideoView extends VideoView {

	public PlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the controller works this view from the start, before a video is prepared */
	public void setMediaController(Activity activity, AndroidMediaController controller) {
		setMediaController(controller);
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof android.view.View ? (android.view.View) getParent() : this);
	}

	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	public void enterBackground() {
		pause();
	}

	public void stopBackgroundPlay() {
	}

	public void release(boolean clearTargetState) {
		stopPlayback();
	}

	public ITrackInfo[] getTrackInfo() {
		return new ITrackInfo[0];
	}

	public void selectTrack(int stream) {
	}

	public void deselectTrack(int stream) {
	}

	public int getSelectedTrack(int trackType) {
		return -1;
	}
}
