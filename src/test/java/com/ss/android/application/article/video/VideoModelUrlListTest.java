/*
 * Parses a video JSON whose url_list has two entries and checks what the bitrate code reads back
 * through VideoQualityInfo. For the first entry it checks the first url, the bitrate, the codec
 * and the preload sizes. For both entries it checks the resolution that ResolutionParser derives
 * from the text label. An entry with an empty urls array gives a null url.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A video's "url_list" parses into renditions that the bitrate code reads through VideoQualityInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoModelUrlListTest {

    @Test
    public void urlListGivesPlayableQualitiesWithResolution() {
        // The first entry carries two urls and a preload_size map keyed "1". The second has an
        // uppercase "P" label and no urls.
        VideoModel model = VideoModel.parseFromJson("{\"id\":\"v1\",\"type\":\"native\",\"url_list\":["
                + "{\"bit_rate\":800,\"text\":\"720p\",\"codec_type\":\"h265\",\"urls\":[\"http://a/720\",\"http://b/720\"],"
                + "\"preload_size\":{\"1\":4096}},"
                + "{\"bit_rate\":300,\"text\":\"360P\",\"urls\":[]}]}");

        List<? extends VideoQualityInfo> qualities = model.urlListProvider.getQualities();
        assertEquals(2, qualities.size());
        // Order follows the JSON array, so index 0 is the 800-bitrate entry.
        VideoQualityInfo high = qualities.get(0);
        assertEquals("http://a/720", high.getUrl());
        assertEquals(800, high.getBitrate());
        assertEquals("h265", high.getCodec());
        // The JSON key "1" comes back as the Long key 1L, so the map is read with get(1L).
        assertEquals(Long.valueOf(4096L), ((VideoUrlInfo) high).preloadSize.get(1L));
        assertEquals(720, ResolutionParser.getInstance().parseResolution(high));
        // "360P" with an uppercase P still gives 360, as "720p" gives 720.
        assertEquals(360, ResolutionParser.getInstance().parseResolution(qualities.get(1)));
        // An entry without urls has nothing to play.
        assertNull(qualities.get(1).getUrl());
    }
}
