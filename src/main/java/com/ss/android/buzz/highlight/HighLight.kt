/*
 * A highlight record made of an id, a start time and a strategy type. Gson serializes it through
 * the key names in the companion, and Android Parcel carries it between components. writeToParcel
 * and the Parcel constructor must keep the same field order. equals and hashCode cover all three
 * fields.
 */
package com.ss.android.buzz.highlight

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class HighLight (

    @SerializedName(key_high_light_id)
    open var highLightId: String = "",

    @SerializedName(key_start_time)
    open var startTime: Long,

    @SerializedName(key_strategy_type)
    open var strategyType: Int = SHOW_COUNT_STRATEGY
) : Parcelable, Serializable {
    /**
     * Reads fields in the order writeToParcel writes them: string, long, then int. A null string
     * becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt()
    )

    override fun equals(other: Any?): Boolean {
        if (other is HighLight) {
            return highLightId == other.highLightId && startTime == other.startTime && strategyType == other.strategyType
        }
        // For anything that is not a HighLight this is Any.equals, so it is reference identity and
        // yields false.
        return super.equals(other)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(highLightId)
        parcel.writeLong(startTime)
        parcel.writeInt(strategyType)
    }

    /**
     * Combines the same three fields as equals, with the usual 31 multiplier, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = highLightId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + strategyType
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val key_high_light_id = "highlight_id"
        const val key_start_time = "start_time"
        const val key_strategy = "strategy"
        const val key_strategy_type = "strategy_type"

        /**
         * Default strategyType when none is given.
         */
        const val SHOW_COUNT_STRATEGY = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<HighLight> {
            override fun createFromParcel(parcel: Parcel): HighLight {
                return HighLight(parcel)
            }

            override fun newArray(size: Int): Array<HighLight?> {
                return arrayOfNulls(size)
            }
        }
    }

}
