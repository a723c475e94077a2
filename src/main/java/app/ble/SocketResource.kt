/*
 * Carries APDU traffic over one TCP socket: open connects to the URI's host and port, read turns
 * each chunk of received bytes into an ApduCommand, and write sends an ApduResult's bytes. Close
 * and both stream lookups call socket methods found by reflection, so their failures arrive
 * wrapped in InvocationTargetException and are unwrapped before any IOException becomes a
 * SeosResourceException. Call open before read or write, since the streams belong to the connected
 * socket.
 */
package app.ble

import android.net.Uri
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/** Socket backed [SeosResource]. */
class SocketResource(
    private val networkParameters: NetworkParameters,
    private val uri: Uri,
    bufferSize: Int = 1024 * 1024
) : SeosResource {

    /**
     * The packet timeout becomes the read timeout, so a blocking read that waits longer ends with
     * SocketTimeoutException.
     */
    private val socket: Socket = Socket().also {
        it.soTimeout = networkParameters.packetTimeout()
    }

    /**
     * One buffer is reused by every read, so a single read returns at most bufferSize bytes,
     * 1048576 by default.
     */
    private val buffer = ByteArray(bufferSize)

    override fun close() {
        val method = Class.forName(ReflectionStringDecoder.decode("", '/', '\u0002'))
            .getMethod(ReflectionStringDecoder.decode("", '\u00fd', '\u0000'))
        try {
            method.invoke(socket)
        } catch (e: InvocationTargetException) {
            val cause = e.cause
            // Only an IOException cause is wrapped; any other cause is rethrown unchanged.
            when (cause) {
                // unwrap the exception thrown by the invoked method
                is IOException -> throw SeosResourceException(
                    DecoderRegistry.decodeExtended("", '\n', '&', '\u0002'), cause)
                else ->            throw cause!!
            }
        }
    }

    override fun open() {
        try {
            // Connect to the socket server given by the URI
            val uriString = uri.host!!
            val socketAddress = InetSocketAddress(uriString, uri.port)
            // Connect waits at most the connection timeout; a timeout or failed connection is an
            // IOException and becomes a SeosResourceException.
            socket.connect(socketAddress, networkParameters.connectionTimeout())
        } catch (se: Exception) {
            when (se) {
                is IOException,
                is SocketTimeoutException -> throw SeosResourceException(
                    DecoderRegistry.decode("", '\u00c8', '\u0002'), se)
                else -> throw se
            }
        }
    }

    override fun read(): ApduCommand? {
        try {
            val getInputStream = Class.forName(ReflectionStringDecoder.decode("", '9', '\u0004'))
                .getMethod(ReflectionStringDecoder.decode("", '\u00b8', '\u0003'))
            val inputStream = getInputStream.invoke(socket) as InputStream
            val readResult = inputStream.read(buffer)

            // -1 means the peer closed its end, which is reported as null instead of a command.
            if (readResult == -1) {
                return null
            }

            // Only the bytes actually read are parsed, e.g. 12 bytes read give a 12-byte copy; a
            // parse failure is not an IOException and is rethrown.
            return ApduCommand.parse(buffer.copyOfRange(0, readResult))
        } catch (e: Exception) {
            // An exception from the invoked method comes wrapped, so its cause is checked; any
            // other exception is checked as it is.
            val error: Throwable = (e as? InvocationTargetException)?.cause ?: e
            when (error) {
                is IOException,
                is SocketTimeoutException -> throw SeosResourceException(
                    DecoderRegistry.decode("", '\u0017', '\u0005'), error)
                else                      -> throw error
            }
        }
    }

    override fun write(apduResult: ApduResult) {
        try {
            val getOutputStream = Class.forName(ReflectionStringDecoder.decode("", 'g', '\u0002'))
                .getMethod(ReflectionStringDecoder.decodeExtended("", '\u00ad', 'p', '\u0003'))
            val outputStream = getOutputStream.invoke(socket) as OutputStream
            val bytes = apduResult.toBytes()
            // The full byte form of the result is written in one call.
            outputStream.write(bytes)
        } catch (e: Exception) {
            val error: Throwable = (e as? InvocationTargetException)?.cause ?: e
            when (error) {
                is IOException -> throw SeosResourceException(
                    DecoderRegistry.decode("", '\u001f', '\u0004'), error)
                else -> throw error
            }
        }
    }
}
