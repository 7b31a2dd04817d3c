/*
 * A PushJobs implementation whose scheduleJobs has an empty body, so it schedules nothing.
 */
package com.bytedance.i18n.business.framework.push.service

class ForumFollowerPresenter : PushJobs {
    override fun scheduleJobs() {

    }
}
