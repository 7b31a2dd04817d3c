package com.bytedance.i18n.business.framework.push.service


/**
 * Extends AppLog.d through PushChannelService, so implementations must also provide its members.
 */
interface MessageConfigService : PushChannelService, PushLanguageService {

    override fun handleAppLanguageChanged()

}
