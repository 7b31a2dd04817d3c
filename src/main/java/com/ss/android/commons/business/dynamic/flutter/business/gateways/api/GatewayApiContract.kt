/*
 * Declares an empty interface that GatewayApiClient implements; it requires no members.
 */
package com.ss.android.commons.business.dynamic.flutter.business.gateways.api

interface GatewayApiContract {
}
