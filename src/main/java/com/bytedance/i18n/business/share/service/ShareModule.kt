/*
 * Extends ShareEnvironment without adding any members.
 */
package com.bytedance.i18n.business.share.service

import com.ss.i18n.share.manager.ShareEnvironment

interface ShareModule : ShareEnvironment {
}
