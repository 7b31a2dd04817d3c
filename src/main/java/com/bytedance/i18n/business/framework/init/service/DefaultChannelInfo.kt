/*
 * Returns a fixed channel string and a version code of zero.
 */
package com.bytedance.i18n.business.framework.init.service

class DefaultChannelInfo : ChannelInfo {
    override fun getChannel(): String = "111"

    override fun getVersionCode(): Int = 0
}
