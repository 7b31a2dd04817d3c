package com.ss.android.application.article.detail;

import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "gallery" array of an article detail response: each entry is an image object with a
 * "description". Entries without a usable image are left out.
 */
public final class GalleryParser {

    private GalleryParser() {
    }

    public static List<GalleryImage> parse(JSONArray gallery) {
        List<GalleryImage> images = new ArrayList<>();
        for (int i = 0; i < gallery.length(); i++) {
            JSONObject entry = gallery.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            ImageInfo image = ImageInfo.fromJson(entry, true);
            if (image != null) {
                images.add(new GalleryImage(image, entry.optString("description")));
            }
        }
        return images;
    }
}
