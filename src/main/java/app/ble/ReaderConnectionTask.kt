/*
 * Wraps one send of the given method to an address as a callable that returns the response.
 */
package app.ble

class ReaderConnectionTask(
    val factory: TsmHttpClient,
    val address: String,
    val handle: Codec.HttpMethod
) : () -> ApiResponse {

    override fun invoke(): ApiResponse {
        return factory.send(address, handle)
    }
}
