/*
 * Extends a_2<d> and implements b_2. The init block sets inherited fields to fixed starting
 * values. Each override returns one inherited field or a constant. The getter names do not match
 * the fields they read, so the mapping below must be checked before adding or changing one.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.okhttp

import com.bytedance.frameworks.baselib.network.http.a_2
import com.bytedance.ttnet.b.d
import com.bytedance.ttnet_wrapper.apiclient.b_2
import org.json.JSONObject

class OriginOkhttp3ApiClient : a_2<d>(), b_2 {
    /**
     * Runs once per instance: v becomes 100, i becomes -1, the listed Long fields become -1L, and
     * p and z become false; any field not assigned later reads back as these values through the
     * getters.
     */
    init {
        v = 100
        c = -1L
        e = -1L
        f = -1L
        g = -1L
        h = -1L
        i = -1
        j = -1L
        k = -1L
        l = -1L
        m = -1L
        q = -1L
        o = -1L
        r = -1L
        p = false
        s = -1L
        t = -1L
        z = false
    }

    override fun b(): String? = a

    override fun c(): d? = null

    override fun d(): String = "OriginOkhttp3Client"

    override fun e(): Boolean = true

    /**
     * From f() to n(), each getter returns the field one letter earlier; for example, f() gives e
     * and n() gives m.
     */
    override fun f(): Long = e

    override fun g(): Long = f

    override fun h(): Long = g

    override fun i(): Long = h

    override fun j(): Int = i

    override fun k(): Long = j

    override fun l(): Long = k

    override fun m(): Long = l

    override fun n(): Long = m

    /**
     * From o() on, the pattern changes: o() gives q, p() gives o, q() gives r, r() gives p, u()
     * gives c, v() gives x, w() gives y, and y() gives w.
     */
    override fun o(): Long = q

    override fun p(): Long = o

    override fun q(): Long = r

    override fun r(): Boolean = p

    override fun s(): Long = s

    override fun t(): Long = t

    override fun u(): Long = c

    override fun v(): String? = x

    override fun w(): JSONObject? = y

    override fun x(): Boolean = z

    override fun y(): Int = w
}
