package com.ss.android.application.article.category.dragsortgridview;

/**
 * Sections of the category editing list: categories the user chose, categories that are always
 * there and cannot be moved out, and the ones still to add.
 */
public final class ChannelType {
    public static final int TYPE_CHANEL_MY = 1;
    public static final int TYPE_DEFAULT_SELECTED = 2;
    public static final int TYPE_CHANNEL_MORE = 3;

    private ChannelType() {
    }
}
