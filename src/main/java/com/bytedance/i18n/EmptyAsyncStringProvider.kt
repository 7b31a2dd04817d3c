/*
 * Returns an empty string at once without ever actually suspending.
 */
package com.bytedance.i18n

class EmptyAsyncStringProvider : AsyncStringProvider {
    override suspend fun fetchString(): String {
        return ""
    }
}
