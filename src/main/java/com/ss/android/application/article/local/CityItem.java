/*
 * Holds one city, state or location row, which Gson fills from the channel fields marked @Expose.
 * type and sectionType carry no @Expose, so they are set after parsing, and they decide how the
 * row is drawn and how a click is handled.
 */
package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.local.indexableview.IndexableItem;

public class CityItem implements IndexableItem {
    @Expose
    @SerializedName("channel_id")
    public int id;

    @Expose
    @SerializedName("channel_name")
    public String name;

    @Expose
    @SerializedName("channel_list_name")
    public String listName;

    @Expose
    @SerializedName("channel_parameter")
    public String parameter;

    public String type;
    /**
     * 0 shows listName. Values 1 to 4 pick a location prompt in CityAdapter.
     */
    public int sectionType;

    public CityItem() {
        sectionType = 0;
    }

    @Override
    public String getIndexField() {
        return listName;
    }

    /**
     * Writes through to listName, the same field that getIndexField returns.
     */
    @Override
    public void setIndexField(String lastLetter) {
        this.listName = lastLetter;
    }
}
