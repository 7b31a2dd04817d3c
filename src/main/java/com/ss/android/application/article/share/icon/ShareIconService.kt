package com.ss.android.application.article.share.icon

/** The share icon binder service, as the binders implement it. */
typealias ShareIconService = com.ss.android.application.article.share.helper.IShareIconBinder
