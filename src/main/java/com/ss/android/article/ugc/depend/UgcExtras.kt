package com.ss.android.article.ugc.depend

/**
 * Extra settings that a host hands to the posting module; it declares none of its own, a host
 * adds what it needs.
 */
interface UgcExtras
