/*
 * Contract for opening the publish page for a UGC type, passing a result host, a source string, an
 * extra bundle and optional topics. It also lists the UGC types an implementation handles.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.page.ResultHost

interface UgcPublishLauncher {
    /**
     * Launch publish page
     */
    fun launch(
        host: ResultHost,
        context: Context,
        ugcType: UgcType,
        from: String,
        postExtra: Bundle,
        vararg topics: BuzzTopic
    ): Boolean

    /**
     * Get supported ugc types
     */
    fun getSupportedTypes(): List<UgcType>
}
