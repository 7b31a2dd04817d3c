/*
 * Holds a nullable label, a nullable URL and a count. The companion object is empty.
 */
package com.ss.android.application.article.feed.gpscard

class GpsRemindDetail(val label: String?, val url: String?, val count:Int) {

    companion object {

    }
}
