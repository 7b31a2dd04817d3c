package com.bytedance.i18n.business.mainpage.service

/**
 * A page that can stand as a bottom tab of the main page.
 */
interface MainTabPage
