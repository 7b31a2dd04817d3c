// Stand-in for ijkplayer's MediaInfo (ijkplayer-java is not served by any registry): what a
// player tells of itself and its media.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
