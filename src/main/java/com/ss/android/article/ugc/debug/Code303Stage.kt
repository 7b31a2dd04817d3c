/*
 * Singleton debug stage built on BaseStage with code 303.
 */
package com.ss.android.article.ugc.debug

object Code303Stage : BaseStage(303)
