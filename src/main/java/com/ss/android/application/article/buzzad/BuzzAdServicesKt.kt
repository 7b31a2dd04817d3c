/*
 * The JvmName fixes the facade class name, so Java callers reach these ServiceManager lookups as
 * static methods of BuzzAdServicesKt.
 */
@file:JvmName("BuzzAdServicesKt")

package com.ss.android.application.article.buzzad

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.gateway.AdErrorReporter
import com.ss.android.application.article.ad.gateway.AdEventTracker
import com.ss.android.application.article.ad.gateway.AdHttpRequester

fun getAdGlobalConfig(): AdErrorReporter =
    ServiceManager.getService(AdErrorReporter::class.java)

fun getAdRemoteConfig(): AdHttpRequester =
    ServiceManager.getService(AdHttpRequester::class.java)

fun getAdLocalConfig(): AdEventTracker =
    ServiceManager.getService(AdEventTracker::class.java)

/** The same services under the property names that Kotlin callers use. */
val adRemoteConfig: AdHttpRequester
    /**
     * Without this JvmName the getter would compile to getAdRemoteConfig() and clash with the
     * function above, which has the same JVM signature.
     */
    @JvmName("adRemoteConfig") get() = getAdRemoteConfig()

val adLocalConfig: AdEventTracker
    @JvmName("adLocalConfig") get() = getAdLocalConfig()
