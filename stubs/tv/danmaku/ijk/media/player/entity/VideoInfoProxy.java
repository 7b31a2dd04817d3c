// Stand-in for the video engine's VideoInfoProxy entity (not served by any registry): one encoding
// of a video (codec, urls, size, bitrate, definition, preload settings).
package tv.danmaku.ijk.media.player.entity;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoProxy {
    public String codecType;
    public List<String> urls = new ArrayList<>();
    public int vwidth;
    public int vheight;
    public String filehash;
    public int userVideoProxy;
    public int bitrate;
    public String definition;
    public long preloadSize;
    public int preloadMinStep;
    public int preloadMaxStep;
}
