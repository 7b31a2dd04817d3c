/*
 * Sealed parent for debug stages, each fixing a private integer code.
 */
package com.ss.android.article.ugc.debug

sealed class BaseStage(private val code: Int) : DebugStage
