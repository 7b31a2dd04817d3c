/*
 * Concrete TypeToken subclass that keeps the LocationSettings.LocationConfig type at runtime for
 * Gson.
 */
package com.ss.android.framework.location

import com.google.gson.reflect.TypeToken

class LocationConfigTypeToken : TypeToken<LocationSettings.LocationConfig>()
