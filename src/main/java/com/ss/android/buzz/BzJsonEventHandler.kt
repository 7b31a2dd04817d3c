/*
 * Contract for testing whether a named event with optional JSON data matches a handler.
 */
package com.ss.android.buzz

import org.json.JSONObject

interface BzJsonEventHandler {
  fun matches(eventName : String, eventData : JSONObject?): Boolean

  companion object
}
