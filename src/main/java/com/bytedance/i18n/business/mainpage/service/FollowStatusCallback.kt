package com.bytedance.i18n.business.mainpage.service

/**
 * The follow button that a MainPageStateReporter is told about.
 */
interface FollowStatusCallback
