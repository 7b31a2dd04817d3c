/*
 * Gives scheme handlers a shared, mutable set of the action names they accept.
 */
package com.ss.android.application.app.schema.routing.base

abstract class BaseSchemeHandler:SchemeUrlHandler{
    val supportedActions: HashSet<String> = HashSet<String>()
}
