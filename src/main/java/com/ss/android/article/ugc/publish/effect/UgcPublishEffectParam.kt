/*
 * One visual effect for a publish request; Gson writes it as effect_type, effect_id and
 * effect_name.
 */
package com.ss.android.article.ugc.publish.effect

import com.google.gson.annotations.SerializedName

data class UgcPublishEffectParam(
        @SerializedName("effect_type") private val type: String,
        @SerializedName("effect_id") private val id: String,
        @SerializedName("effect_name") private val typeName: String
)
