package com.ss.android.share

/** The share callback of the channel actions: [ShareCallback] under the name they use. */
typealias ShareResultCallback = ShareCallback
