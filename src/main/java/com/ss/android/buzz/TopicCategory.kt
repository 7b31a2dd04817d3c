/*
 * Holds a topic category from JSON and lets it cross Android parcels. writeToParcel writes id,
 * name, color, avatar and highlight in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Equality and hash cover all five fields.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.highlight.TopicHighLight
import com.ss.android.utils.Taggable

class TopicCategory(
    @SerializedName("id")
    private val id: Long,
    @SerializedName("name")
    private val name: String,
    @SerializedName("color")
    private val color: String,
    @SerializedName("avatar")
    private val avatar: BzImage,
    @SerializedName("highlight")
    private var highlight: TopicHighLight?
) : Parcelable, Taggable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicCategory> = object : Parcelable.Creator<TopicCategory> {
            override fun createFromParcel(source: Parcel): TopicCategory = TopicCategory(source)
            override fun newArray(size: Int): Array<TopicCategory?> = arrayOfNulls(size)
        }
    }

    /**
     * Name, color and avatar are non-null here, so a parcel holding null for any of them throws on
     * the !! checks; only highlight may come back null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readParcelable<BzImage>(BzImage::class.java.classLoader)!!,
        source.readParcelable<TopicHighLight>(TopicHighLight::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * A change to the order of these writes needs the same change in the Parcel constructor, or
     * fields are read into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(color)
        writeParcelable(avatar, flags)
        writeParcelable(highlight, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopicCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (color != other.color) return false
        if (avatar != other.avatar) return false
        if (highlight != other.highlight) return false
        return true
    }

    /**
     * Uses the same five fields as equals, with a null highlight adding zero.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + (highlight?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TopicCategory(id=$id, name=$name, color=$color, avatar=$avatar, highlight=$highlight)"
    }
}
