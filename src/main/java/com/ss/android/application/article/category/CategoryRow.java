package com.ss.android.application.article.category;

/**
 * A row of the category editing list; its type (a ChannelType) says which section it is in.
 */
public class CategoryRow {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
