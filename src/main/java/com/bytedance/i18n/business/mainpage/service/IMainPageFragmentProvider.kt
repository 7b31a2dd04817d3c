package com.bytedance.i18n.business.mainpage.service

/**
 * The main activity: the fragment of its selected bottom tab.
 */
interface IMainPageFragmentProvider : MainPageFragmentProvider
