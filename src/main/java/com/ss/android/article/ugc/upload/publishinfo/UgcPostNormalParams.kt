/*
 * Carries the extra posting options that both publish payloads embed, and its Gson SerializedName
 * annotations map each field to a request field name. writeToParcel and PostNormalParamsCreator
 * use a fixed order, with a 1 or 0 presence flag before each nullable list or Int, while nullable
 * Strings go through writeString directly. The payload classes call these methods inline, so they
 * depend on the reader consuming exactly the values the writer wrote.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 发布的normal参数
 */
class UgcPostNormalParams(
    @SerializedName("use_fans")
    val useFansBroadcast : Int = 0, // 是否使用粉丝推送
    @SerializedName("description")
    var description : String? = null,
    @SerializedName("prices")
    var prices : ArrayList<String>? = null, // 价格列表
    @SerializedName("sub_category")
    var subCategory : String? = null, // 选中的分区名
    @SerializedName("i18n_article_tag")
    var i18nArticleTag : String? = null,
    @SerializedName("nearby_publish_type")
    var nearbyPostType : Int? = null,
    @SerializedName("with_location")
    var withLocation : Int? = null, // 是否打开定位
    @SerializedName("cover_set_by_user")
    val coverSetByUser : Int = 0,
) : Parcelable {
    override fun describeContents() : Int = 0

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeInt(useFansBroadcast)
        parcel.writeString(description)

        // With prices set to two entries this writes 1, then 2, then both strings; with null it
        // writes only 0, so an empty list and null stay distinct after reading.
        prices?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (p in it) {
                parcel.writeString(p)
            }
        } ?: parcel.writeInt(0)

        parcel.writeString(subCategory)
        parcel.writeString(i18nArticleTag)

        // An Int? cannot be written directly, so a flag comes first: a value of 3 writes 1 and
        // then 3, while null writes only 0.
        nearbyPostType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        withLocation?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeInt(coverSetByUser)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcPostNormalParams> = PostNormalParamsCreator()
    }

    class PostNormalParamsCreator : Parcelable.Creator<UgcPostNormalParams> {
        override fun createFromParcel(parcel : Parcel) : UgcPostNormalParams {
            val useFansBroadcast = parcel.readInt()
            val description = parcel.readString()
            val prices = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<String>().also {
                    // Prices come from a list of non-null Strings, so the !! only fails on a
                    // parcel from some other writer.
                    repeat(size) {_ ->
                        it.add(parcel.readString()!!)}
                }
            } else {
                null
            }
            val subCategory = parcel.readString()
            val i18nCategory = parcel.readString()
            val nearbyType = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            val withLocation = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            val coverSetByUser = parcel.readInt()
            // Arguments are passed by position, so they must follow the constructor's declaration
            // order, and i18nCategory fills i18nArticleTag.
            return UgcPostNormalParams(useFansBroadcast, description, prices, subCategory, i18nCategory, nearbyType, withLocation, coverSetByUser)
        }

        override fun newArray(size : Int) : Array<UgcPostNormalParams?> {
            return arrayOfNulls<UgcPostNormalParams>(size)
        }

    }

}
