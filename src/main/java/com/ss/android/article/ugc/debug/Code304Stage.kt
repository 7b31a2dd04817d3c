/*
 * Singleton debug stage that passes code 304 to BaseStage.
 */
package com.ss.android.article.ugc.debug

object Code304Stage : BaseStage(304)
