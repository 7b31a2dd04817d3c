package com.ss.android.application.article.report;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * A report option. content and type come from the JSON keys "text" and "type".
 */
public class ReportItem extends BaseDislikeOption {
    @SerializedName("text")
    public String content;
    @SerializedName("type")
    public int type;
    public boolean isCustom = false;

    /**
     * Needs non-empty text and a type of 0 or more.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(this.content) && this.type >= 0;
    }

    /**
     * The row type that the report list shows this option with (the view type).
     */
    public void setDisplayType(int displayType) {
        setViewType(displayType);
    }
}
