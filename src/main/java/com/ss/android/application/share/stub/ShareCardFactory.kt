/*
 * Contract for turning a possibly null action item into a PollenPackageInfo. Implementations must
 * return a non-null result.
 */
package com.ss.android.application.share.stub

import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.detailaction.DetailActionItem2

interface ShareCardFactory {
    fun createCard(item: DetailActionItem2?): PollenPackageInfo
}
