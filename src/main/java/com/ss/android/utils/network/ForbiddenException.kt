package com.ss.android.utils.network

/**
 * The server refused the request for want of permission (its permission_status, e.g. 403).
 */
class ForbiddenException(val permissionStatus: Int) : Exception("permission status: $permissionStatus")
