// Stand-in for the video engine's VideoModelProxy entity (not served by any registry): a video and
// its encodings (videos), the resolutions offered and its main and backup urls.
package tv.danmaku.ijk.media.player.entity;

import java.util.ArrayList;
import java.util.List;

public class VideoModelProxy {
    public String id;
    public boolean isEnableSsl;
    public double duration;
    public String validate;
    public String mediaType;
    public List<VideoInfoProxy> videos = new ArrayList<>();
    public List<String> resolutionList = new ArrayList<>();
    public String mainUrl;
    public String backUpUrl;
}
