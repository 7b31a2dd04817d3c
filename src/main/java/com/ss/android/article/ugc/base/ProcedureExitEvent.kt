/*
 * Event that BaseUgcActivity subscribers finish on; exitType defaults to POST_EXIT.
 */
package com.ss.android.article.ugc.base

class ProcedureExitEvent(private val exitType: ExitType = ExitType.POST_EXIT)
