/*
 * Holds an auth token, secret, timestamp and user name, fixed at construction.
 */
package com.bytedance.i18n.auth

class AuthSession(val authToken: String,
                  val secret: String,
                  val timestamp: Long, val userName: String)
