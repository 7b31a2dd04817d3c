/*
 * Implements the publish-launcher contract as a no-op. It reports an empty list of supported
 * types, and its launch returns false for every input without starting anything.
 */
package com.ss.android.article.ugc.ve

import android.content.Context
import android.os.Bundle
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.page.ResultHost

class VeUgcLauncher : VeUploadService {
    private val ugcTypes = listOf<UgcType>()

    override fun getSupportedTypes() = ugcTypes

    override fun launch(
        activityLauncher: ResultHost,
        context: Context,
        type: UgcType,
        clickBy: String,
        bundle: Bundle,
        vararg topics: BuzzTopic
    ) = false
}
