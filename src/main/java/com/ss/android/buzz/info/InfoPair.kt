/*
 * Holds a nullable key and value string, both initialized to null.
 */
package com.ss.android.buzz.info

class InfoPair {
    val key: String? = null
    val value: String? = null
}
