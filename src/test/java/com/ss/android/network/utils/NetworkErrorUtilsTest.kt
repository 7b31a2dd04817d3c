package com.ss.android.network.utils

import okhttp3.ResponseBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * A failed request is dropped only when retrying can't help: the server refused it (4xx) or its
 * reply can't be read; timeouts, server errors and broken connections are worth another try.
 */
class NetworkErrorUtilsTest {

    private fun http(code: Int) = HttpException(Response.error<String>(code, ResponseBody.create(null, "")))

    @Test
    fun refusedOrUnreadableRequestsAreUnrecoverable() {
        assertTrue(NetworkErrorUtils.isUnrecoverable(http(404)))
        assertTrue(NetworkErrorUtils.isUnrecoverable(RuntimeException(org.json.JSONException("bad reply"))))

        assertFalse(NetworkErrorUtils.isUnrecoverable(http(503)))
        assertFalse(NetworkErrorUtils.isUnrecoverable(SocketTimeoutException("read timed out")))
        assertFalse(NetworkErrorUtils.isUnrecoverable(IOException("connection reset")))
    }
}
