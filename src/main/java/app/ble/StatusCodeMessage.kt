/*
 * An attribute set of type STATUS_CODE that carries the given code under the key "code".
 */
package app.ble

class StatusCodeMessage(code: Int) :
    AttributeSet2(Event.AttributeType.STATUS_CODE, key to code) {
    companion object {
        val key = "code"
    }
}
