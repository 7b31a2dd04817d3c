/*
 * Declares an InitTask implementation with no body of its own.
 */
package com.ss.android.buzz.init

import com.bytedance.i18n.business.framework.init.service.InitTask

class BuzzInitTask2 : InitTask
