/*
 * Singleton debug stage built on BaseStage with code 306.
 */
package com.ss.android.article.ugc.debug

object Code306Stage : BaseStage(306)
