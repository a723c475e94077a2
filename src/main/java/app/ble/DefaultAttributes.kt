/*
 * A DEFAULT Event with no attributes, whose numbers map defaultKey to -1.
 */
package app.ble

class DefaultAttributes : AttributeSet2(Event.AttributeType.DEFAULT) {
    companion object { val defaultKey = StringDecoder.decode("", 't', '\u0005') }
    override fun getNumbers(): Map<String, Number> = mapOf(defaultKey to -1)
}
