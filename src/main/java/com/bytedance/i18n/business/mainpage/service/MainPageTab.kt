package com.bytedance.i18n.business.mainpage.service

/**
 * A page that stands as a tab of the main page; the feed actions look at what else it implements.
 */
interface MainPageTab
