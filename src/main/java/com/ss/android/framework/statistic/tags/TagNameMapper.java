/*
 * Maps a few capitalised legacy tag names to lower-case ones through a fixed lookup table.
 */
package com.ss.android.framework.statistic.tags;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把旧埋点的Tag名字映射到新的tag
 */
public class TagNameMapper {

    private final static Map<String, String> tagMap = new LinkedHashMap<>();

    static {
        tagMap.put("Article", "article");
        tagMap.put("Video", "video");
        tagMap.put("Gif", "gif");
        tagMap.put("Gallery", "gallery");


    }

    /**
     * @param tag 需要映射的tag
     * @return 映射的tag, 如果找不到对应的tag，返回自身
     */
    public static String mapTagName(String tag) {
        // Lookup is exact: "Video" gives "video", while "VIDEO" or an unknown tag comes back
        // unchanged.
        return tagMap.containsKey(tag) ? tagMap.get(tag) : tag;
    }
}
