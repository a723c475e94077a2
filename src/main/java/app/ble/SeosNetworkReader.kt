/*
 * Acts as a network reader controller that returns its fixed network parameters and opens a reader
 * for a URI, either in the background through AsyncRunner or in the caller's thread. The
 * synchronous path pairs a socket resource with connection events and hands both, with the
 * LorvoTor instance, to transferResource, whose result it returns.
 */
package app.ble

import android.net.Uri
import com.assaabloy.mobilekeys.api.LorvoTorApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class SeosNetworkReader(
    private val networkParameters: NetworkParameters,
    private val sessionFactory: EventBus
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters {
        return networkParameters
    }

    override fun openNetworkReader(uri: Uri) {
        AsyncRunner.executeInBackground(NetworkReaderAction(this, uri))
    }

    override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val lorvoTorApi = LorvoTorApi.getInstance()
        val lorvoTor = lorvoTorApi.lorvoTor
        // Host, path and port are joined with nothing between them, e.g. host a, path /b, port 9
        // gives a/b9; a URI without a port adds -1.
        val sideTag = uri.host + uri.path + "" + uri.port
        val socketResource = SocketResource(networkParameters, uri)
        val sessionHandler = ConnectionEvents(sideTag, sessionFactory)
        return transferResource(lorvoTor, sessionHandler, socketResource)
    }
}
