/*
 * Implements LocaleService with an empty body, so it keeps the interface's default behaviour.
 */
package com.ss.android.application.app.mine.locale

import com.bytedance.i18n.business.locale.service.LocaleService

class DefaultLocaleService : LocaleService {
}
