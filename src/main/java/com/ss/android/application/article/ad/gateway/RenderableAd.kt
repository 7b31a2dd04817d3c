/*
 * An AdSource that can also be rendered and asked whether it is.
 */
package com.ss.android.application.article.ad.gateway

import com.ss.android.application.article.ad.model.ad.AdSource

interface RenderableAd : AdSource {

    fun isRendered(): Boolean
    fun render()

}
