/*
 * An Event of type CODE with one attribute, key mapped to code.
 */
package app.ble

class CodeAttributes(code: Int) :
    AttributeSet2(Event.AttributeType.CODE, key to code) {
    companion object {
        val key = StringDecoder.decode("", '\u0081', '\u0004')
    }
}
