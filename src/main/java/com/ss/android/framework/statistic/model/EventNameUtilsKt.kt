/*
 * Names not starting with an uppercase A–Z letter pass through unchanged. Other names are looked
 * up in the share tag map, and a missing mapping is reported.
 */
package com.ss.android.framework.statistic.model

import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.ThrowableReporter
import java.util.regex.Pattern

fun ParaInfo.getEventV3ParamName(): String {
    if (!Pattern.compile("[A-Z]").matcher(paraName).lookingAt()) {
        return paraName
    }
    var result = EventUtils.getMappedValue(EventNames.RtShareToPlatformEvent.shareTagMap, paraName)
    if(result.isNullOrEmpty()){
        ThrowableReporter.reportThrowable(Exception("unmap eventv1 to v3:$paraName"))
    }
    return result?:""
}
