/*
 * Pairs an event code with a group id, as queued for action reporting.
 */
package com.ss.android.application.article.report

data class GroupIdEvent(val code: String, val groupId: Long)
