package com.ss.android.framework.statistic.model.action;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

import java.util.HashMap;
import java.util.Map;

/**
 * What the favourite and unfavourite events share: the position the action came from and the
 * impression that led to it. POSITION_NAMES maps the section label of the legacy event to the
 * reported position.
 */
public abstract class FavouriteEvent extends StatisticEvent2 {

    public static final Map<String, String> POSITION_NAMES = new HashMap<>();

    static {
        POSITION_NAMES.put("Article Menu", "article_menu");
        POSITION_NAMES.put("Bottom Bar", "tool_bar");
        POSITION_NAMES.put("Floating Window", "floating_window");
        POSITION_NAMES.put("group_list", "group_list");
    }

    @SerializedName("source_impr_id")
    public String mSourceImprId;

    @SerializedName("source_position")
    public String mSourcePosition;

    @SerializedName("position")
    public String mPosition;
}
