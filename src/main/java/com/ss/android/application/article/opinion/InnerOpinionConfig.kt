/*
 * Gson model for the inner opinion switch and its title, which default to off and null and have
 * private setters.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class InnerOpinionConfig {
    @SerializedName("enable_enter_inner_opinion")
    var enableEnterInnerOpinion: Boolean = false
        private set

    @SerializedName("inner_title")
    var innerTitle: String? = null
        private set
}
