/*
 * Maps an incoming channel id to a ShareChannelItem using one when expression that sets a type
 * string, a normalized id and a flag. Ids it does not list are reported through ErrorReporter and
 * give null. Only id 8 calls ShareServiceLocator, to fill in the channel's name; every other item
 * keeps an empty name.
 */
package com.ss.android.application.article.share.channel2

import com.ss.android.application.article.share.base.ShareServiceLocator
import com.ss.android.utils.ErrorReporter

class ShareChannelItemFactory {

    companion object FACTORY {

        fun createItem(channelId: Int): ShareChannelItem? {
            // Cases that leave a value alone keep these defaults. Id 24 keeps normalized id 34, id
            // 7 keeps type system, and the flag stays true except for ids 3, 31, 30 and 7.
            var type = "system"
            var normalizedChannelId = 34
            var name = ""
            var requireInstall = true
            when (channelId) {
                0 -> {
                    normalizedChannelId = 16
                    type = "facebook"
                }
                1 -> {
                    normalizedChannelId = 17
                    type = "twitter"
                }
                2 -> {
                    normalizedChannelId = 25
                    type = "fb_messenger"
                }
                3 -> {
                    requireInstall = false
                    normalizedChannelId = 26
                    type = "whatsapp"
                }
                // Ids 3, 31 and 30 all get normalized id 26 and differ only in their type string,
                // so the type is what tells the WhatsApp variants apart.
                31 -> {
                    requireInstall = false
                    normalizedChannelId = 26
                    type = "whatsappapk"
                }
                30 -> {
                    requireInstall = false
                    normalizedChannelId = 26
                    type = "whatsapp_status"
                }
                4 -> {
                    normalizedChannelId = 28
                    type = "line"
                }

                5 -> {
                    normalizedChannelId = 30
                    type = "message"
                }

                6 -> {
                    normalizedChannelId = 32
                    type = "email"
                }

                // keeps the default "system" type
                7 -> {
                    requireInstall = false
                    normalizedChannelId = 13
                }

                // the channel name is taken from the registered share channel
                8 -> {
                    normalizedChannelId = 33
                    val channelItem =
                        ShareServiceLocator.getService().getActionItem(8)
                    // A missing action item or a null name leaves the name empty instead of
                    // failing.
                    if (channelItem != null) {
                        name = channelItem.getName() ?: ""
                    }
                }

                24 -> {
                    type = "kakaotalk"
                }
                25 -> {
                    normalizedChannelId = 35
                    type = "kakaostory"
                }

                34 -> {
                    normalizedChannelId = 41
                    type = "whatsapp_contact"
                }
                26 -> {
                    normalizedChannelId = 36
                    type = "band"
                }
                27 -> {
                    normalizedChannelId = 45
                    type = "facebookstory"
                }

                else -> {
                    // unknown channel id, report it
                    ErrorReporter.logError(RuntimeException("unknown share DetailActionItemFactory: $channelId"))
                    // No item is built here, so callers must handle null for any id not listed
                    // above, for example 9.
                    return null
                }
            }
            // The enabled field receives requireInstall. For example, id 3 gives
            // ShareChannelItem("whatsapp", 26, false, "").
            return ShareChannelItem(
                typeStr = type,
                channelId = normalizedChannelId,
                enabled = requireInstall,
                systemChannelName = name
            )
        }
    }
}
