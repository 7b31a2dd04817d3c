/*
 * Gson model holding a report option, a block option and a list of dislike choices. Each option
 * adds a title, subtitle, numeric type and target type to BaseDislikeOption.
 */
package com.ss.android.framework.statistic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Report, block and dislike options parsed from JSON.
 */
public class DislikeOptions {

    public static class DislikeOption extends BaseDislikeOption {
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String sub_title;
        @SerializedName("type")
        public int type;
        /**
         * The JSON key target_type fills the field named target.
         */
        @SerializedName("target_type")
        public String target;
    }

    @SerializedName("report")
    public DislikeOption report;
    @SerializedName("block")
    public DislikeOption block;
    @SerializedName("dislike_options")
    public List<DislikeOption> dislike_options;
}
