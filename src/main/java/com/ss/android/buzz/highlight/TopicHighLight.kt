/*
 * A HighLight that also carries a showBlink flag and an in-memory shown flag. Callers check
 * canShowBlink, then call setShown so the blink displays only once per instance.
 */
package com.ss.android.buzz.highlight

import android.os.Parcel
import android.os.Parcelable

class TopicHighLight(
        highLightId: String,
        startTime: Long,
        strategyType: Int,
        var showBlink: Int = SHOW_BLINK
) : HighLight(highLightId, startTime, strategyType) {

    /**
     * Reads the three base fields first and then showBlink, in the order writeToParcel writes
     * them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt()
    )

    /**
     * Not written to the parcel, so an instance recreated from a Parcel starts with shown = false.
     */
    private var shown = false

    /**
     * True only when showBlink is SHOW_BLINK (1) and setShown has not yet been called.
     */
    fun canShowBlink(): Boolean {
        return (SHOW_BLINK == showBlink && !shown)
    }

    fun setShown() {
        shown = true
    }


    /**
     * equals and hashCode are inherited, so two topic highlights that differ only in showBlink
     * compare equal.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(showBlink)
    }

    companion object {
        const val NO_SHOW_BLINK = 0 //不需要呼吸灯
        const val SHOW_BLINK = 1 //需要呼吸灯

        @JvmField
        val CREATOR = object : Parcelable.Creator<TopicHighLight> {
            override fun createFromParcel(parcel: Parcel): TopicHighLight {
                return TopicHighLight(parcel)
            }

            override fun newArray(size: Int): Array<TopicHighLight?> {
                return arrayOfNulls(size)
            }
        }
    }
}
