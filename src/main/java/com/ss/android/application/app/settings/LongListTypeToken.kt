/*
 * Captures List<Long> for Gson, for the duration threshold list.
 */
package com.ss.android.application.app.settings

import com.google.gson.reflect.TypeToken

class LongListTypeToken : TypeToken<List<Long>>()
