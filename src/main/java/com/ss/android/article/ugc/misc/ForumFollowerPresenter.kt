package com.ss.android.article.ugc.misc

/**
 * The posting module's hook for following a forum after posting to it; it declares no calls, a
 * host adds what it needs.
 */
interface ForumFollowerPresenter
