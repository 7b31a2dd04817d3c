/*
 * Holds an effect id from JSON and parcels it as one string; CREATOR routes reads through
 * parseParcel to the Parcel constructor.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UgcChallengeTopicEffect(
    @SerializedName("effect_id")
    private val effectId: String
) : Parcelable {
    /**
     * A null string in the parcel becomes an empty id, so a round trip never yields a null
     * effectId.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(effectId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class UgcChallengeTopicEffectCreator : Parcelable.Creator<UgcChallengeTopicEffect> {
        override fun createFromParcel(source: Parcel): UgcChallengeTopicEffect = parseParcel(source)
        override fun newArray(size: Int): Array<UgcChallengeTopicEffect?> = newTopicEffectArray(size)

        fun parseParcel(parcel: Parcel): UgcChallengeTopicEffect {
            return UgcChallengeTopicEffect(parcel)
        }

        fun newTopicEffectArray(size: Int): Array<UgcChallengeTopicEffect?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Android looks up the static CREATOR field, which JvmField exposes on the class, to rebuild
     * instances from a parcel.
     */
    companion object {
        @JvmField
        val CREATOR = UgcChallengeTopicEffectCreator()
    }
}
