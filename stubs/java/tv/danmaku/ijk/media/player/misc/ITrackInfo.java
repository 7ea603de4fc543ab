// Stand-in for the ijk native player's description of a stream (video, audio, subtitles). The
// player stand-in has no streams to describe.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
