package app.ble

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

/**
 * Holds the AKE setup key set for the endpoint setup.
 */
object CipherEngine {

    private var setupAkeKey: SetupAkeKey? = null

    @JvmStatic
    fun setupKey(key: SetupAkeKey) {
        setupAkeKey = key
    }
}
