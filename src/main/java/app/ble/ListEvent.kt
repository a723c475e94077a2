/*
 * Builds a LIST-type attribute set holding the given values under one fixed key.
 */
package app.ble

import app.ble.Event.AttributeType

internal class ListEvent(values: List<String?>) : AttributeSet2(
    AttributeType.LIST, DecoderRegistry.decodeByChar("", '\u00C5', '\u0002') to values
) {
    companion object {
        @JvmField
        val tagsKey = DecoderRegistry.decode("", 'z', 'Ü', '\u0001')
    }
}
