/*
 * Applies the same Preload-header handling as PreloadInterceptor to the com.bytedance.retrofit2
 * chain. After the chain proceeds, a header that parses and validates sends the body's InputStream
 * through ImagePreloadHelper. When origResp.d() holds, the returned response carries Body2 over
 * the resulting stream; otherwise it carries origResp.f(). Both branches pass origResp.a() as the
 * second argument.
 */
package com.ss.android.framework.retrofit.ttnet

import com.bytedance.retrofit2.c.a_2.a_3
import com.bytedance.retrofit2.d.g
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.apiclient.c.a_2
import com.ss.android.framework.retrofit.preload.PreloadInfo
import com.ss.android.framework.retrofit.utils.ImagePreloadHelper
import com.ss.android.framework.retrofit.utils.PreloadValidator
import java.io.InputStream
import okio.Okio

class RetrofitPreloadInterceptor : a_2() {

    @Throws(Exception::class)
    override fun a(chain: a_3): w<*> {
        val origResp = super.a(chain)

        // A null at any step of this lookup, or a header that fails to parse, returns origResp
        // unchanged.
        val preloadHeader = origResp?.a()?.a("Preload")?.b()
        val info = ImagePreloadHelper.parseHeaderPreload(preloadHeader) ?: return origResp

        if (!PreloadValidator.isValid(info)) {
            return origResp
        }

        val bufferedSource = Okio.buffer(Okio.source(origResp.a().d().k_()))
        val newSource = ImagePreloadHelper
                .doPreloadAndReturnResponse(bufferedSource, info)

        return if (origResp.d()) {
            // Passed as Any so the overload taking an arbitrary body is used
            w.a<Any>(Body2(info, newSource) as Any, origResp.a())
        } else {
            w.a<Any>(origResp.f(), origResp.a())
        }
    }

    /**
     * A body whose k_ returns the preloaded stream and whose a() returns a fixed JSON media type
     * string.
     */
    private class Body2 constructor(private val info: PreloadInfo, private val stream: InputStream) : g {
        /**
         * The reported length is -1 (unknown), as the stream yields the decoded bytes.
         */
        override fun b(): Long {
            return -1L
        }

        override fun k_(): InputStream {
            return stream
        }

        override fun a(): String {
            return "application/json; charset=utf-8"
        }
    }
}
