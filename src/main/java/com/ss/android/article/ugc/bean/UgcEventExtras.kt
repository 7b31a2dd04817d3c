/*
 * Wraps a JSONObject of event extras and parcels it as its JSON text; reading parses that text
 * into a new JSONObject.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class UgcEventExtras(val json: JSONObject) : Parcelable {

    /**
     * Starts with an empty JSONObject.
     */
    constructor() : this(JSONObject())

    override fun toString(): String {
        return json.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ExtrasSerializer.write(this, parcel, flags)
    }

    /**
     * The named companion holds CREATOR plus read and write, and ExtrasCreator delegates to read.
     */
    companion object ExtrasSerializer {
        @JvmField
        val CREATOR = ExtrasCreator()

        internal fun read(parcel: Parcel): UgcEventExtras {
            // The JSONObject constructor throws JSONException if the text is not a valid object.
            return UgcEventExtras(JSONObject(parcel.readString()))
        }

        internal fun write(extras: UgcEventExtras, parcel: Parcel, flags: Int) {
            // flags is ignored; only the JSON text is written.
            parcel.writeString(extras.json.toString())
        }
    }

    class ExtrasCreator : Parcelable.Creator<UgcEventExtras> {

        override fun createFromParcel(parcel: Parcel): UgcEventExtras {
            return ExtrasSerializer.read(parcel)
        }

        override fun newArray(size: Int): Array<UgcEventExtras?> {
            return arrayOfNulls(size)
        }
    }
}
