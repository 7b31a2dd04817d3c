package com.bytedance.i18n.business.mainpage.service

/**
 * A view that shows a follow state and reports its changes.
 */
interface FollowStateView : FollowStatusCallback
