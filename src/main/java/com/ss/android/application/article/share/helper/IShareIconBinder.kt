package com.ss.android.application.article.share.helper

/** The share icon binder under the name that the share views look it up by. */
interface IShareIconBinder : ShareIconBinder
