/*
 * Carries an optional list of team entries between screens through Gson, which reads the items
 * key, through a Parcel, or through Java serialization. Both Parcel paths handle the single list
 * field, so the read and the write must stay in step.
 */
package com.ss.android.application.app.football.myfavor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.football.entity.FootballTeamListModel
import java.io.Serializable

data class FootballFavorSelectModel(@SerializedName("items") val items: List<FootballTeamListModel>? = null) :
    Parcelable, Serializable {
    /**
     * Reads the list with the element CREATOR. If items was null when written, the typed list
     * write stores a null marker, so reading it back gives null again rather than an empty list.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(FootballTeamListModel.CREATOR))
    companion object CREATOR : Parcelable.Creator<FootballFavorSelectModel> {
        override fun createFromParcel(parcel: Parcel): FootballFavorSelectModel = FootballFavorSelectModel(parcel)
        override fun newArray(size: Int): Array<FootballFavorSelectModel?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int = 0
}
