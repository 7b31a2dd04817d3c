/*
 * A stub PushAction whose intent handler and open handler both do nothing.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

class DefaultPushAction : PushAction {
    override fun actionType(): Int {
        return type
    }

    override fun handleIntent(context: Context?, intent: Intent?){
    }

    override fun open(context: Context?, openUrl: String, data: Bundle?, params: EventParamHelper?){

    }

    /**
     * This value is never reassigned here, so actionType always returns 0.
     */
    private var type = 0
}
