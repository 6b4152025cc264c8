/*
 * OkHttp interceptor that logs each request line and its response line through
 * SectionScope.logApiInterceptor.
 */
package io.meltavan.sdk.services.logging

import okhttp3.Interceptor
import okhttp3.Response

internal class VelocityLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        SectionScope.logApiInterceptor("--> ${request.method} ${request.url}")
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(request)
        SectionScope.logApiInterceptor("<-- ${response.code} ${request.url} (${System.currentTimeMillis() - startTime}ms)")
        return response
    }
}
