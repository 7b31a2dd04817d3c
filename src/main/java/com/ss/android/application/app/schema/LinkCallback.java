package com.ss.android.application.app.schema;

/**
 * The campaign parameters that a deferred deep link carries. CampaignSchemaHandler fills them from
 * the link and copies them into the feed request; any field may be null.
 */
public class LinkCallback {
    public String campaignGroupId;
    public String campaignChannelId;
    public String campaignSearchQuery;
    public String campaignTag;
    public String campaignExtra;
    public String jsonExtra;
    public String campaignSource;
}
