/*
 * Publish launcher that handles nothing. getSupportedTypes returns an empty list, and launch
 * ignores the host, context, type, click source, bundle and topics, then always returns false.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.page.ResultHost

class NoOpUgcEntryPoint : UgcPublishLauncher {
    override fun getSupportedTypes(): List<UgcType> = emptyList()

    override fun launch(
        activityLauncher: ResultHost,
        context: Context,
        type: UgcType,
        clickBy: String,
        bundle: Bundle,
        vararg topics: BuzzTopic
    ): Boolean {
        return false
    }
}
