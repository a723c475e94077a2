/*
 * Builds a NAMED_LIST attribute set that pairs the given values and name, each under its own fixed
 * key.
 */
package app.ble

import app.ble.Event.AttributeType

internal class NamedListEvent(
    values: List<String?>,
    name: String
) : AttributeSet2(
    AttributeType.NAMED_LIST,
    DecoderRegistry.decodeByChar("", '\u00B2', '\u0000') to values,
    DecoderRegistry.decodeByChar("", 'r', '\u0001') to name
) {
    companion object {
        @JvmField
        val nameKey = DecoderRegistry.decode("", 'Ë', '\u001D', '\u0003')
    }
}
