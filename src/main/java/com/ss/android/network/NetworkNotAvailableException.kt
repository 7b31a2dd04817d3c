package com.ss.android.network

import java.io.IOException

/** A request was not made: the device has no network. */
class NetworkNotAvailableException : IOException("network not available")
