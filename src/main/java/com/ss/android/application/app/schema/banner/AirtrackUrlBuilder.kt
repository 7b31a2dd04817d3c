/*
 * Builds the Airtrack list url from three values: the service id after RSA encryption, Base64 and
 * url encoding; an opt-out flag from the ad tracker's settings; and a project id chosen by a
 * feature flag. Encryption uses a public key read from the public_key.der asset. Any exception in
 * that step leaves uid and opt unset, but the url is still returned.
 */
package com.ss.android.application.app.schema.banner

import android.content.Context
import android.util.Base64
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.framework.statistic.AppLog
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.Key
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Builds the Airtrack list url.
 */
object AirtrackUrlBuilder {

    @JvmStatic
    fun buildAirtrackUrl(context: Context): String {
        // Both stay null if key loading, encryption or the settings lookup throws.
        var uid: String? = null
        var ignore: String? = null
        try {
            val serviceId: String = AppLog.getServiceId()
            val encrypted: ByteArray = encryptRsa(context, serviceId)

            uid = URLEncoder.encode(base64Encode(encrypted), "UTF-8")
            val trackingSettings = BuzzAdProvider.getAdTracker().getSettings()
            // opt is 1 when ad tracking is disabled and 0 when it is enabled.
            ignore = if (!trackingSettings.isAdTrackingEnabled()) "1" else "0"
        } catch (ignored: Exception) {
            uid = null
            ignore = null
        }

        val featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService::class.java)
        // A missing FeatureFlagService is treated like an enabled flag and selects the first id.
        val projectId = if (featureFlagService == null || featureFlagService.isEnabled()) {
            "dG9wYnV6el9zdmgxMWM="
        } else {
            "YnV6enZpZGVvXzNmczJnYw=="
        }
        return String.format(
                "https://sp.airtrack.jp/list?m=%s&uid=%s&opt=%s",
                URLEncoder.encode(projectId, "UTF-8"),
                uid,
                ignore
        )
    }

    private fun encryptRsa(context: Context, serviceId: String): ByteArray {
        val key: Key = loadPublicKey(context)
        // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11.
        val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(serviceId.toByteArray())
    }

    /**
     * Load public key file(public_key.der) from assets folder.
     */
    private fun loadPublicKey(context: Context): RSAPublicKey {
        val length = 294
        val keyBytes = ByteArray(length)
        // Reads at most the buffer length in one read call; the bytes are then parsed as an X.509
        // encoded public key.
        context.resources.assets.open("public_key.der").use({ inputStream -> inputStream.read(keyBytes, 0, keyBytes.size) })
        val x509KeySpec = X509EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(x509KeySpec) as RSAPublicKey
    }

    private fun base64Encode(rawBytes: ByteArray?): String? {
        rawBytes ?: return null
        // NO_WRAP keeps the output free of line breaks, so none end up inside the query value.
        val encoded = Base64.encode(rawBytes, Base64.NO_WRAP) ?: return null
        return String(encoded, Charset.forName("UTF-8"))
    }
}
