/*
 * Converts a BzImage to an ImageInfo carrying its uri and its URL entries as JSON array text; a
 * null urlList gives the text "null".
 */
package com.ss.android.buzz.image

import com.ss.android.buzz.BzImage
import com.ss.android.framework.image.ImageInfo
import com.ss.android.utils.toJsonObj
import org.json.JSONArray

fun BzImage.toImageInfo(): ImageInfo {
    val imageList = urlList?.map {
        it.toJsonObj()
    }?.let {
        JSONArray().apply {
            it.forEach {
                this.put(it)
            }
        }
    }

    return ImageInfo(uri, imageList.toString())
}
