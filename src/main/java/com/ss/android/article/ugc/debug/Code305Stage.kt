/*
 * Singleton debug stage that passes code 305 to BaseStage.
 */
package com.ss.android.article.ugc.debug

object Code305Stage : BaseStage(305)
