/*
 * Declares a class whose only member is an empty companion object.
 */
package com.ss.android.application.ugc

class UgcConstants {
    companion object {
    }
}
