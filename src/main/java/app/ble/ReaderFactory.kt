package app.ble

/**
 * Gives the vendor data of a reader that connected without having been scanned.
 */
interface ReaderFactory {
    fun createDefaultOpening(): AddressType
}
