/*
 * Reads the key's bytes, then passes the key to CipherEngine.setupKey.
 */
@file:JvmName("AkeKeySetup")

package app.ble

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

fun prepareAkeKey(it: SetupAkeKey) {
    it.bytes()

    CipherEngine.setupKey(it)
}
