/*
 * Declares a channel name, which may be null, and an integer version code.
 */
package com.bytedance.i18n.business.framework.init.service

interface ChannelInfo {
    fun getChannel(): String?

    fun getVersionCode(): Int
}
