// Stand-in for the ijk native player's library loading and profiling: there is no native library
// here (PlayerVideoView plays through Android's VideoView), so these do nothing.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

	/** libLoader: a loader for the native libraries, or null for the default one */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
