/*
 * Builds an ERROR attribute set holding a code entry and a detail entry: the one-argument form
 * puts 0 in the detail slot, and the two-argument form puts the InternalErrorCode's enum name
 * there.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import app.ble.Event.AttributeType

internal class AdvertisingError : AttributeSet2 {
    constructor(error: Int) : super(AttributeType.ERROR,
        codeKey to error,
        detailKey to 0
    )

    constructor(error: Int, detail: InternalErrorCode) : super(AttributeType.ERROR,
        codeKey to error,
        detailKey to detail.name
    )

    companion object {
        private val codeKey = vvvnnn.b043B043B043Bл043B043Bл("", 'E', '\u00cb', '\u0001')
        private val detailKey = vvvnnn.b043B043B043Bл043B043Bл("", 'D', '\"', '\u0001')
    }
}
