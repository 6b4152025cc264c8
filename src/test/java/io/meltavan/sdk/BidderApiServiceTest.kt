/*
 * Calls BidderApiService against MockWebServer and checks how status codes, bodies and connection
 * failures turn into ApiResult values. Load and init share the mapping except for 204, which is
 * NoFill for load but an error for init.
 */
package io.meltavan.sdk

import io.meltavan.sdk.models.AdRequest
import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.AdResponse
import io.meltavan.sdk.models.ApiResult
import io.meltavan.sdk.models.InitRequest
import io.meltavan.sdk.models.MobileMetadata
import io.meltavan.sdk.models.RequestMetadata
import io.meltavan.sdk.network.BidderApiService
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BidderApiServiceTest {
    /**
     * Started at construction so its URL exists for the service; JUnit makes a new instance for
     * each test, so each test gets its own server.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * The trailing slash is removed because the service adds paths starting with a slash; with it
     * the path asserted below would not match.
     */
    private val service = BidderApiService(server.url("").toString().removeSuffix("/"), OkHttpClient())
    private val metadata = RequestMetadata(mobileMetadata = MobileMetadata("io.meltavan.test"))
    private val adRequest = AdRequest("key", null, "session", "prompt", null, null, null, "unit", null, AdRequestType.NATIVE_AD, emptyMap(), metadata)

    @After
    fun stop() = server.shutdown()

    /**
     * Each call enqueues one response, which the next request consumes.
     */
    private fun load(response: MockResponse): ApiResult<AdResponse> {
        server.enqueue(response)
        return service.loadAd(adRequest)
    }

    private fun errorCode(result: ApiResult<*>) = (result as ApiResult.Error).error.code

    @Test
    fun loadMapsStatusAndBodyToResults() {
        // On load, 204 is NoFill, not an error; other cases map to codes: 1006 for an HTTP error
        // with status and body in the message, 1004 for a blank body, 1002 for malformed JSON,
        // 1003 for a JSON null.
        assertEquals(ApiResult.NoFill, load(MockResponse().setResponseCode(204)))
        val serverError = load(MockResponse().setResponseCode(500).setBody("oops")) as ApiResult.Error
        assertEquals(1006, serverError.error.code)
        assertEquals("AUCTION failed - HTTP 500 | Response: oops", serverError.error.message)
        assertEquals(1004, errorCode(load(MockResponse().setBody("  "))))
        assertEquals(1002, errorCode(load(MockResponse().setBody("{\"waterfall\": 3"))))
        assertEquals(1003, errorCode(load(MockResponse().setBody("null"))))
        val ok = load(MockResponse().setBody("{\"requestId\":\"r-1\",\"waterfall\":[]}")) as ApiResult.Success<AdResponse>
        assertEquals("r-1", ok.response.getRequestId())
        // takeRequest returns the first recorded request, and every load above uses the same path.
        assertEquals("/v2/mobile/load", server.takeRequest().path)
    }

    @Test
    fun initRejectsNoContentAndReportsNetworkErrors() {
        // Unlike load, init treats 204 as an error.
        server.enqueue(MockResponse().setResponseCode(204))
        val noContent = service.requestInit(InitRequest("key", null, "session", metadata)) as ApiResult.Error
        assertEquals(1006, noContent.error.code)
        assertTrue(noContent.error.message.startsWith("Unexpected 204 No Content for INIT"))
        // With the server down the request cannot connect and maps to 1001.
        server.shutdown()
        assertEquals(1001, errorCode(service.requestInit(InitRequest("key", null, "session", metadata))))
    }
}
