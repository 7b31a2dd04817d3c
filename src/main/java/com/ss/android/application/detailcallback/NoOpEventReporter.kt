/*
 * Disabled EventReporter. createParams returns a new empty JsonObject instead of null, so callers
 * can still add to it, while strategies and reported events are dropped.
 */
package com.ss.android.application.detailcallback

import com.google.gson.JsonObject
import com.ss.android.buzz.ActionUploadConfig
import org.json.JSONObject

/**
 * [EventReporter] that reports nothing and is always disabled.
 * */
class NoOpEventReporter : EventReporter {

    override fun createParams(): JsonObject = JsonObject()

    override fun setStrategy(strategy: ActionUploadConfig) {

    }

    override fun reportEvent(tagName: String, jsonObject: JSONObject) {

    }

    override fun isEnabled(): Boolean = false
}
