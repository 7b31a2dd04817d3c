// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareError: why a share could not be done.
package com.ss.i18n.share.event

enum class ShareError(val msg: String) {
    SHARE_MODEL_EMPTY("share model is empty"),
    UNSUPPORTED_SHARE_PLATFORM("share platform is not supported"),
    UNSUPPORTED_HANDLE_INTENT("no app handles the share intent")
}
