package com.ss.i18n.share.service

/**
 * The business side of one share, handed back to every ShareListener callback; the share module
 * only carries it, each business context adds what it needs.
 */
interface ShareContext
