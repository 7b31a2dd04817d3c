// Stand-in for the push SDK (not served by any registry): the app-side settings the SDK reads for
// its requests (URL prefixes, payload key, country, extra common params). The app's
// MessageExtraDepend answers them; nothing in this stand-in sends a request.
package com.ss.android.pushmanager

abstract class BasePushDepend {
    abstract fun iPrefix(): String

    abstract fun siPrefix(): String

    abstract fun apiPrefix(): String

    abstract fun srvPrefix(): String

    abstract val gcmPayloadName: String

    abstract val country: String

    abstract fun extraCommonParams(): Map<String, String>
}
