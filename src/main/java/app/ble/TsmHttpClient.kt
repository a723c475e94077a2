/*
 * Sends HTTP requests through one OkHttp client built per instance, with fixed timeouts, redirect
 * following, retry on connection failure, an optional modern-TLS connection spec and optional
 * certificate pinning for each Environment. send and sendWithBody supply a fixed content type and
 * delegate to sendRequest, which parses the URL, builds a Call with buildCall, executes it
 * synchronously and turns the Response into an ApiResponse with parseResponse. Errors, including a
 * 503 status, reach callers as SessionException2. prepareRequest packages the same request for
 * later execution.
 */
package app.ble

import app.ble.Codec.HttpMethod
import com.assaabloy.mobilekeys.api.tsm.Environment
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.bouncycastle.util.encoders.Base64
import org.slf4j.LoggerFactory
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * Defaults are 6000 ms connect, 15000 ms read and 5000 ms write, with no pinning when environments
 * is null.
 */
open class TsmHttpClient @JvmOverloads constructor(
    environments: List<Environment>? = null,
    connectTimeout: Int = CONNECT_TIMEOUT_MS,
    readTimeout: Int = READ_TIMEOUT_MS,
    writeTimeout: Int = WRITE_TIMEOUT_MS,
    skipConnectionSpecs: Boolean = false
) : Codec {
    private val logger = LoggerFactory.getLogger(TsmHttpClient::class.java)
    /**
     * One cookie jar is held per instance and given to the client, so every call of this instance
     * shares it.
     */
    private val cookieJar = InMemoryCookieJar()
    /**
     * The client is built once during construction, so timeouts, pins and connection specs cannot
     * change afterwards.
     */
    private val client: OkHttpClient = run {
        val modernSpec = okhttp3.ConnectionSpec.Builder(okhttp3.ConnectionSpec.MODERN_TLS).build()
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)

        // When skipped, the builder keeps OkHttp's own default connection specs instead of the
        // modern-TLS only list.
        if (!skipConnectionSpecs) {
            builder.connectionSpecs(listOf(modernSpec))
        }
        // An empty list still installs a pinner, but one with no pins.
        if (environments != null) {
            val pinner = CertificatePinner.Builder()
            for (env in environments) {
                pinner.add(env.host(), env.publicKey())
            }
            builder.certificatePinner(pinner.build())
        }
        builder.build()
    }

    /**
     * Both added headers carry the same contentType value.
     */
    private fun buildCall(method: HttpMethod, url: URL, contentType: String, content: String?): Call {
        val request = Request.Builder()
            .url(url)
            .addHeader(DecoderRegistry.decodeByChar("", 'k', '\u0000'), contentType)
            .addHeader(DecoderRegistry.decodeByChar("", '"', '\u0001'), contentType)
            .method(method.name,
                if (method == HttpMethod.GET || content == null)
                    null
                else
                    okhttp3.RequestBody.create(
                        if (content.isNotEmpty() && contentType == DecoderRegistry.decodeByChar("", '\u00f3', '\u0005'))
                            DefaultMediaType
                        else
                            MediaType.parse(contentType), content
                    )
            )

        // The user-info part of the URL is Base64-encoded and sent in a header after a fixed
        // prefix.
        if (url.userInfo != null) {
            val info = url.userInfo
            val encoded = Base64.encode(info.toByteArray(DefaultCharset))
            request.addHeader(
                DecoderRegistry.decode("", ')', '\u00ca', '\u0001'),
                DecoderRegistry.decode("", '\u00c2', '4', '\u0001') + String(encoded, DefaultCharset)
            )
        }
        // Only creates the Call; the caller decides when to execute it.
        return client.newCall(request.build())
    }

    private fun parseResponse(response: Response, url: URL): ApiResponse {
        val code = response.code()
        // string() reads the whole body into memory; a missing body yields null.
        val body = response.body()?.string()
        if (ApiResponse.isSuccessCode(code)) {
            arrayOf<Any?>(code, url.toString(), body)
        } else {
            arrayOf<Any?>(url, code, body)
        }
        // A 503 status is turned into an exception after the body has been read, instead of being
        // returned as an ApiResponse.
        if (code == 503) {
            throw SessionException2(DecoderRegistry.decodeByChar("", '\u00d9', '\u0003'))
        }
        return ApiResponse(code, body)
    }

    /**
     * Sends with no body and a fixed content type.
     */
    override fun send(url: String, method: HttpMethod): ApiResponse {
        return sendRequest(url, DecoderRegistry.decodeByChar("", 'B', '\u0000'), null, method)
    }

    override fun sendRequest(url: String, contentType: String, body: String?, method: HttpMethod): ApiResponse {
        arrayOf<Any?>(method.name, url, body)
        // Any Exception from URL parsing, the network call or response parsing is rethrown as
        // SessionException2 with the original as cause.
        try {
            // A malformed url string throws here and is wrapped like any network failure.
            val resolvedUrl = URL(url)
            // execute() blocks the calling thread until a response arrives or a timeout expires.
            val response = buildCall(method, resolvedUrl, contentType, body).execute()
            return parseResponse(response, resolvedUrl)
        } catch (e: Exception) {
            throw SessionException2(e.message, e)
        }
    }

    /**
     * Wraps this client, url and method into a ReaderConnectionTask that the caller invokes later
     * to get the ApiResponse.
     */
    override fun prepareRequest(url: String, method: HttpMethod): () -> ApiResponse {
        return ReaderConnectionTask(this, url, method)
    }

    /**
     * Sends the body with a second fixed content type.
     */
    override fun sendWithBody(url: String, body: String?, method: HttpMethod): ApiResponse {
        return sendRequest(url, DecoderRegistry.decode("", '\u0002', ')', '\u0002'), body, method)
    }

    companion object {
        /**
         * All timeouts are in milliseconds and are converted to Long when the client is built.
         */
        const val READ_TIMEOUT_MS = 15_000
        const val CONNECT_TIMEOUT_MS = 6_000
        const val WRITE_TIMEOUT_MS = 5_000
        @JvmField
        val DefaultPrefix = DecoderRegistry.decode("", 'j', '\u0001', '\u0002')
        private val DefaultCharset = Charset.forName(DecoderRegistry.decode("", '\u00c2', '\u0084', '\u0002'))
        private val DefaultMediaType = MediaType.parse(DecoderRegistry.decodeByChar("", '\u009f', '\u0003'))
    }
}
