/*
 * Constructors preset which environments TsmHttpClient pins certificates for: the no-argument and
 * timeout forms use ALL_ENVIRONMENTS, and the single-environment form uses just the one given.
 */
package app.ble

import app.ble.ApiEnvironment.ALL_ENVIRONMENTS
import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.LoggerFactory

class DefaultTsmHttpClient : TsmHttpClient {
    private val logger = LoggerFactory.getLogger(DefaultTsmHttpClient::class.java)

    constructor() : super(ALL_ENVIRONMENTS)
    /**
     * Passing false for skipConnectionSpecs keeps the modern TLS connection spec on the client.
     */
    constructor(connectTimeout: Int, readTimeout: Int, writeTimeout: Int)
        : super(ALL_ENVIRONMENTS, connectTimeout, readTimeout, writeTimeout, false)
    /**
     * Certificate pinning here covers only this environment's host and public key.
     */
    constructor(environment: Environment) : super(listOf(environment)) {
        arrayOf<Any?>(environment.displayName(), environment.url(), environment.publicKey())
    }

    companion object {
        @JvmField
        val DEFAULT_TAG = DecoderRegistry.decodeByChar("", '8', '\u0000')
    }
}
