// Stand-in for the video player's stream-choice screen; only what it asks of its host, the
// screen that plays the video, is used.
package com.rtsd.player.fragments;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TracksFragment {

	public interface ITrackHolder {

		ITrackInfo[] getTrackInfo();

		void selectTrack(int stream);

		void deselectTrack(int stream);

		int getSelectedTrack(int trackType);
	}
}
