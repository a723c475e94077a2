/*
 * Wraps one URI so that invoking this function opens the network reader for it synchronously.
 */
package app.ble

import android.net.Uri

class NetworkReaderAction(private val controller: SeosNetworkReader, private val uri: Uri) :
    Function0<Unit> {
    override fun invoke() {
        controller.openNetworkReaderSynchronous(uri)
    }

}
