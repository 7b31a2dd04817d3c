/*
 * TypeToken subclass that fixes HitClientAB as the generic type for Gson deserialization.
 */
package com.ss.android.buzz.util.clientab

import com.google.gson.reflect.TypeToken

class HitClientABTypeToken : TypeToken<HitClientAB>()
