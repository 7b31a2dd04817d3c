// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// Story: one story of the timeline: id, type, title, time, the intent that opens it, cover images,
// publisher, icon and the filters it belongs to.
package com.htc.blinkfeed.data;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Story {
    public enum Type {
        TEXT, PHOTO, VIDEO
    }

    public static class Cover {
        private String highQualityImage;
        private String normalQualityImage;

        public void setHighQualityImage(String url) { highQualityImage = url; }

        public String getHighQualityImage() { return highQualityImage; }

        public void setNormalQualityImage(String url) { normalQualityImage = url; }

        public String getNormalQualityImage() { return normalQualityImage; }
    }

    public static class Publisher {
        private String id;
        private String name;

        public void setId(String id) { this.id = id; }

        public String getId() { return id; }

        public void setName(String name) { this.name = name; }

        public String getName() { return name; }
    }

    private String id;
    private Type type = Type.TEXT;
    private boolean highlight;
    private String title;
    private long created;
    private Intent action;
    private String icon;
    private final Cover cover = new Cover();
    private final Publisher publisher = new Publisher();
    private final List<String> filters = new ArrayList<>();

    public void setId(String id) { this.id = id; }

    public String getId() { return id; }

    public void setType(Type type) { this.type = type; }

    public Type getType() { return type; }

    public void setHighlight(boolean highlight) { this.highlight = highlight; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setCreated(long created) { this.created = created; }

    public long getCreated() { return created; }

    public void setAction(Intent action) { this.action = action; }

    public Intent getAction() { return action; }

    public void setIcon(String icon) { this.icon = icon; }

    public Cover getCover() { return cover; }

    public Publisher getPublisher() { return publisher; }

    public void addFilter(String filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<String> getFilters() { return filters; }
}
