// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// IPollenModel: one thing to share to one platform; it travels to the share activity in a parcel.
package com.ss.i18n.share.model

import android.net.Uri
import android.os.Parcelable
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import java.util.concurrent.atomic.AtomicInteger

interface IPollenModel : Parcelable {
    val platform: PollenSharePlatform
    val shareContentType: ShareContentType

    /** Tells the shares of one process apart (see idGenerator). */
    val id: Int
    val title: String get() = ""
    val uris: List<Uri> get() = emptyList()

    /** Values that the share helpers add on the way (not parceled). */
    val extras: MutableMap<String, Any?>

    companion object {
        @JvmField
        val idGenerator = AtomicInteger(1)
    }
}
