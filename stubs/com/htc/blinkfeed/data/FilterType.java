// Part of the stand-in for the HTC BlinkFeed plug-in SDK (not served by any registry; a device
// SDK): the provider interfaces the app implements and the stories it hands over; no BlinkFeed
// host runs here to read them.
// FilterType: one filter (a subscribed source) that the user may turn on or off.
package com.htc.blinkfeed.data;

public class FilterType {
    private String id;
    private String category;
    private String label;
    private String iconUrl;
    private boolean defaultEnabled;

    public void setId(String id) { this.id = id; }

    public String getId() { return id; }

    public void setCategory(String category) { this.category = category; }

    public String getCategory() { return category; }

    public void setLabel(String label) { this.label = label; }

    public String getLabel() { return label; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public String getIconUrl() { return iconUrl; }

    public void setDefaultEnabled(boolean defaultEnabled) { this.defaultEnabled = defaultEnabled; }

    public boolean isDefaultEnabled() { return defaultEnabled; }
}
