/*
 * Footer entry carrying the exception from a failed load.
 */
package com.ss.android.commentcore.list.model

class FooterErrorItem(
    val error: Exception,
    private var showRetry: Boolean = false
) : FooterBase() {

    /**
     * Equality requires the base class to match and the same error; showRetry is ignored here and
     * in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as FooterErrorItem

        return error == other.error
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + error.hashCode()
    }
}
