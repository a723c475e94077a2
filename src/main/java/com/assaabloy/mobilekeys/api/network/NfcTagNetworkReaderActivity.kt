/*
 * Activity that makes one attempt per launch. It looks up the network reader controller, checks a
 * global flag, the screen state and the intent, and hands a matching NFC URI to the controller. It
 * always finishes itself.
 */
package com.assaabloy.mobilekeys.api.network

import android.app.Activity
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle

import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.R

import core.ReaderConnectionControllerImpl
import app.ble.ScreenState
import app.ble.simpleClassName

import org.slf4j.LoggerFactory

/**
 * A "handler" activity for dealing with reader connections initiated by
 * reading NFC tags with URI records.
 */
class NfcTagNetworkReaderActivity : Activity() {
    private val LOGGER = LoggerFactory.getLogger(NfcTagNetworkReaderActivity::class.java)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        openReader()
    }

    /**
     * Both creation overloads route to openReader, so either launch path makes the same attempt.
     */
    public override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        openReader()
    }

    internal fun openReader() {

        val controller: NetworkReaderController

        // An IllegalStateException from the lookup is swallowed, and finally still calls finish()
        // on success, on that early return and on any other exception.
        try {
            controller = (LorvoTorApi.getInstance().readerConnectionController as ReaderConnectionControllerImpl).getNetworkReaderController()
            openReader(controller)
        } catch (e: IllegalStateException) {
            return
        } finally {
            finish()
        }
    }

    internal fun openReader(networkReaderController: NetworkReaderController) {
        // enabled is a process-wide flag that defaults to false, so nothing opens until it is set;
        // a non-interactive screen also blocks opening.
        if (!enabled || !ScreenState.isScreenInteractive(this)) {
            return
        }
        if (getIntent() == null) {
            // the message is built but not logged
            simpleClassName + " created with no intent. Ignoring."
            return
        }

        if (NfcAdapter.ACTION_NDEF_DISCOVERED == getIntent().action) {
            val receivedUri = getIntent().data

            if (receivedUri != null && getString(R.string.networkreaderscheme) == receivedUri.scheme) {
                // Uri.port is -1 when no port is given, so such URIs are dropped; a URI with
                // host:4000 is opened and one with a bare host is not.
                if (receivedUri != null && receivedUri.port == -1) {
                    return
                }

                networkReaderController.openNetworkReader(getIntent().data)
            }
        }
    }

    companion object {
        var enabled: Boolean = false
    }
}
