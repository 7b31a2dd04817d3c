/*
 * Gson-mapped challenge plus client-only state, parcelable with eleven values in a fixed order.
 * Fields marked Transient are skipped by Gson but still go into the parcel. The companion holds
 * the creator and string constants for UGC types, challenge types and aggregation-page event
 * sources.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BuzzChallenge(
        @SerializedName("id") private var id: String? = null,
        @SerializedName("type") private val type: String? = null,
        @SerializedName("name") private val name: String? = null,
        private val ugcType: String = UGC_TYPE_TAKE_VIDEO,
        @SerializedName("effect_id") private var topicEffectId: String? = null,
        // Transient 的属性不需要被Gson序列化。
        @Transient private var music: BuzzMusic? = null,
        @Transient private var buzzTopic: BuzzTopic? = null,
        @Transient private var imprId: String = "",
        @Transient private var groupId: Long = 0,
        @Transient private var categoryId: String = "",
        @Transient private var articleClass: String = ""
) : Parcelable {
    /**
     * The order is id, type, name, ugcType, topicEffectId, music, buzzTopic, imprId, groupId,
     * categoryId, articleClass. CREATOR reads them in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id); parcel.writeString(type); parcel.writeString(name); parcel.writeString(ugcType)
        parcel.writeString(topicEffectId); parcel.writeParcelable(music, flags); parcel.writeParcelable(buzzTopic, flags)
        parcel.writeString(imprId); parcel.writeLong(groupId); parcel.writeString(categoryId); parcel.writeString(articleClass)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BuzzChallenge> {
            // The non-null assertions on the 4th, 8th, 10th and 11th values hold because those
            // properties are non-null and always written as strings. A parcel from elsewhere with
            // nulls there would throw.
            override fun createFromParcel(p: Parcel) = BuzzChallenge(p.readString(), p.readString(), p.readString(), p.readString()!!,
                p.readString(), p.readParcelable(BuzzMusic::class.java.classLoader), p.readParcelable(BuzzTopic::class.java.classLoader),
                p.readString()!!, p.readLong(), p.readString()!!, p.readString()!!)

            override fun newArray(size: Int): Array<BuzzChallenge?> = arrayOfNulls(size)
        }

        /**
         * UGC_TYPE_TAKE_VIDEO is the default for ugcType when none is given.
         */
        const val UGC_TYPE_TAKE_VIDEO = "video"
        const val UGC_TYPE_TAKE_PHOTO = "image"

        /**
         * String values for the type field.
         */
        const val TYPE_TEMPLATE = "template"
        const val TYPE_SONG = "song"
        const val TYPE_EFFECT = "effect"
        const val TYPE_CHALLENGE_TOPIC = "challenge_topic"

        /**
         * String values for where a challenge click came from.
         */
        const val EVENT_CLICK_BY_TOPIC_AGGREGATION_PAGE = "challenge_aggregation_page"
        const val EVENT_CLICK_BY_MUSIC_AGGREGATION_PAGE = "music_aggregation_page"
        const val EVENT_CLICK_BY_EFFECT_AGGREGATION_PAGE = "effect_aggregation_page"
        const val EVENT_CLICK_BY_AGGREGATION_BUTTON = "aggregation_button"

        private val CHALLENGE_TYPES = listOf<String>(
        )
    }

}
