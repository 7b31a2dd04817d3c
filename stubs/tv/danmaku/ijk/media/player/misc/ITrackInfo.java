// Stand-in for ijkplayer's misc.ITrackInfo (ijkplayer-java is not served by any registry): one
// track of the media.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    String getLanguage();

    String getInfoInline();
}
