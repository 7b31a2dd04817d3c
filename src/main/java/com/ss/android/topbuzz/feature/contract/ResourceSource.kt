/*
 * Gives out a CardActionHandler as its resource source, or null.
 */
package com.ss.android.topbuzz.feature.contract

interface ResourceSource {
    fun getResourceSource(): CardActionHandler?
}
