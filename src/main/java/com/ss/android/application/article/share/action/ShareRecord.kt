/*
 * Result of one share: the share type and an optional summary, both read-only.
 */
package com.ss.android.application.article.share.action

import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

class ShareRecord(val shareType: Int, val summary: IShareSummary?, exception: ShareException?)
