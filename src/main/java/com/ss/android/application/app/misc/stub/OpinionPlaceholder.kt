/*
 * An empty class that can be used wherever an ActionTag is expected.
 */
package com.ss.android.application.app.misc.stub

import com.ss.android.application.detailcallback.ActionTag

class OpinionPlaceholder : ActionTag
