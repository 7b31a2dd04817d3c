/*
 * Joins meta strings with ", ". A null list gives null and an empty list gives "", null elements
 * print as "null", and any exception yields "".
 */
package com.ss.android.article.ugc.quicksend.publish

class PublishTextJoiner {

    fun join(metaJsonStringList: List<String?>?): String? {
        return try {
            (if (metaJsonStringList?.isEmpty() == true) {
                ""
            } else {
                metaJsonStringList?.joinToString(", ")
            })
        } catch (e: Exception) {
            return ""
        }
    }
}
