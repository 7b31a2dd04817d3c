/*
 * Models an image with full-size and thumbnail URL lists, size, URIs, MIME type and a logging
 * string, which Gson fills from JSON and which can be passed through a Parcel. Derived values (the
 * plain URL string lists, the ImageSource wrappers and the parsed log JSON) are built on first
 * request and cached in @Transient fields. Gson skips these fields and the parcel code does not
 * write them, so any restored instance rebuilds them. writeToParcel and CREATOR must keep the same
 * field order. The companion factories build an image from one URL and an optional thumbnail URL.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.utils.JsonUtils
import org.json.JSONObject

data class BzImage @JvmOverloads constructor(
    @SerializedName("url_list")
    val urlList: List<UrlListItem>? = null,
    @SerializedName("thumb_url_list")
    private val thumbUrlList: List<UrlListItem>? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("uri") var uri: String = "",
    @SerializedName("thumb_uri") private val thumbUri: String = "",
    @SerializedName("local_uri") var localUri: String? = null,
    @SerializedName("mimetype") private val mimeType: String? = "",
    @SerializedName("is_gif") val isGif: Boolean = false,
    @SerializedName("log_extra") private val logExtra: String = ""
) : Parcelable {
    @Transient
    private var secretKey: String? = null
    /**
     * Not written to the parcel, so it comes back as false after a round trip.
     */
    @Transient
    var openTimeMonitor: Boolean = false
    @Transient
    private var jsonLogExtra: JSONObject? = null

    // ImageUrl cache
    @Transient
    private var urlStringList: List<String>? = null
    @Transient
    private var thumbUrlStringList: List<String>? = null
    @Transient
    private var urlImageUrlList: ImageSource? = null
    @Transient
    private var thumbUrlImageUrlList: ImageSource? = null

    /**
     * Like openTimeMonitor, this is not parceled and resets to false on the receiving side.
     */
    @Transient
    var openThumbnail = false

    /**
     * A null result is not remembered: the field stays null, so every later call parses logExtra
     * again.
     */
    fun getLogExtraJson(): JSONObject? {
        if (jsonLogExtra == null) {
            jsonLogExtra = JsonUtils.parseJsonObject(logExtra)
        }
        return jsonLogExtra
    }

    /**
     * Built once from getUrlStringList(), uri and secretKey. Because uri is a var, assigning it
     * after the first call does not change the cached ImageSource.
     */
    fun getUrlImageUrlList(): ImageSource = urlImageUrlList ?: ImageSource(
        getUrlStringList(),
        uri,
        secretKey
    ).also { urlImageUrlList = it }

    /**
     * Same lazy caching as getUrlImageUrlList, but over the thumbnail list and thumbUri.
     */
    fun getThumbUrlImageUrlList(): ImageSource =
        thumbUrlImageUrlList ?: ImageSource(
            getThumbUrlStringList(),
            thumbUri,
            secretKey
        ).also { thumbUrlImageUrlList = it }

    /**
     * Never returns null. A null urlList gives an empty list, and that empty list is cached like
     * any other result.
     */
    fun getUrlStringList(): List<String> = urlStringList ?: generateUrlStringList().also {
        urlStringList = it
    }

    fun getThumbUrlStringList(): List<String> = thumbUrlStringList ?: generateThumbUrlStringList().also {
        thumbUrlStringList = it
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length text, so entries ["a", "", "b"] yield
     * ["a", "b"].
     */
    private fun generateUrlStringList(): ArrayList<String> {
        val list = ArrayList<String>()
        urlList?.forEach {
            if (!TextUtils.isEmpty(it.url)) {
                list.add(it.url)
            }
        }
        return list
    }

    private fun generateThumbUrlStringList(): ArrayList<String> {
        val list = ArrayList<String>()
        thumbUrlList?.forEach {
            if (!TextUtils.isEmpty(it.url)) {
                list.add(it.url)
            }
        }
        return list
    }

    /**
     * Applies the same non-empty filter as generateUrlStringList, so it returns what
     * getUrlStringList().firstOrNull() would, without building or caching a list.
     */
    fun getFirstUrl(): String? {
        urlList?.forEach {
            if (!TextUtils.isEmpty(it.url)) {
                return it.url
            }
        }
        return null
    }

    /**
     * An exact string match that is separate from the isGif field; "IMAGE/GIF" or a value with
     * parameters does not match.
     */
    fun isGifMimeType() = mimeType == "image/gif"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is written as a 1/0 presence flag, then its size, then each item, so a null list
     * and an empty list stay distinct after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val urls = urlList
        if (urls != null) {
            parcel.writeInt(1)
            parcel.writeInt(urls.size)
            for (elem in urls) {
                parcel.writeParcelable(elem, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        val thumbList = thumbUrlList
        if (thumbList != null) {
            parcel.writeInt(1)
            parcel.writeInt(thumbList.size)
            for (elem in thumbList) {
                parcel.writeParcelable(elem, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(uri)
        parcel.writeString(thumbUri)
        // writeString accepts null, so localUri and mimeType may be written as null.
        parcel.writeString(localUri)
        parcel.writeString(mimeType)
        parcel.writeInt(if (isGif) 1 else 0)
        parcel.writeString(logExtra)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BzImage> {
            // Reads in exactly the write order. Null uri, thumbUri or logExtra become "", while
            // localUri and mimeType may stay null.
            override fun createFromParcel(parcel: Parcel) = BzImage(
                urlList = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<UrlListItem>(size)
                    repeat(size) {
                        // The !! throws if an item reads back as null; items are resolved with
                        // BzImage's class loader.
                        list.add(parcel.readParcelable(BzImage::class.java.classLoader)!!)
                    }
                    list
                } else null,
                thumbUrlList = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<UrlListItem>(size)
                    repeat(size) {
                        list.add(parcel.readParcelable(BzImage::class.java.classLoader)!!)
                    }
                    list
                } else null,
                width = parcel.readInt(),
                height = parcel.readInt(),
                uri = parcel.readString() ?: "",
                thumbUri = parcel.readString() ?: "",
                localUri = parcel.readString(),
                mimeType = parcel.readString(),
                isGif = parcel.readInt() != 0,
                logExtra = parcel.readString() ?: ""
            )

            override fun newArray(size: Int): Array<BzImage?> = arrayOfNulls(size)
        }

        /**
         * Delegates directly to createImage with the same arguments.
         */
        @JvmStatic
        fun create(url: String, thumbUrl: String?, width: Int, height: Int): BzImage =
            createImage(url, thumbUrl, width, height)

        @JvmStatic
        fun createImage(url: String, thumbUrl: String?, width: Int, height: Int): BzImage = BzImage(
            urlList = ArrayList<UrlListItem>().apply {
                add(UrlListItem(url))
            },
            thumbUrlList = thumbUrl?.let { ArrayList<UrlListItem>().apply { add(UrlListItem(it)) } },
            width = width,
            height = height,
            uri = "",
            thumbUri = "",
            localUri = null,
            mimeType = "",
            isGif = false,
            logExtra = ""
        )

        const val DECODE_FORMAT_565 = 0
        const val DECODE_FORMAT_8888 = 1
    }
}
