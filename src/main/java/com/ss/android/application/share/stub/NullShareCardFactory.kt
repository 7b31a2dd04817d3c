/*
 * Card factory that ignores the given item, even when it is null. Each call returns a newly
 * constructed default PollenPackageInfo.
 */
package com.ss.android.application.share.stub

import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.detailaction.DetailActionItem2

class NullShareCardFactory : ShareCardFactory {
    override fun createCard(item: DetailActionItem2?): PollenPackageInfo {
        return PollenPackageInfo()
    }
}
