/*
 * Base push event holding group_id and item_id. item_id starts empty and group_id null, and
 * subclasses must supply the tag name.
 */
package com.ss.android.application.app.notify.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

public class PushItemEvent extends StatisticEvent2 {

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("item_id")
    public String itemId = "";

    @Override
    public String getTagName() {
        return null;
    }

}
