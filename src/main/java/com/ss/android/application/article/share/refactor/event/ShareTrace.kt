/*
 * Holds a trace label and its cause, and prints them as "[trace,caseBy]".
 */
package com.ss.android.application.article.share.refactor.event

class ShareTrace(private val trace: String, private  val caseBy: String){
    override fun toString(): String {
        return "[$trace,$caseBy]"
    }
}
