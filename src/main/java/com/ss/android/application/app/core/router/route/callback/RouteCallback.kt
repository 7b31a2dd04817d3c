package com.ss.android.application.app.core.router.route.callback

/**
 * Passed along with a page opened by path (RouteOpener.open); the caller asks it for nothing back.
 */
interface RouteCallback
