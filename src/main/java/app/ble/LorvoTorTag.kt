/*
 * Supplies a mobile-keys tag attribute set whose single number maps the shared tag to one.
 */
package app.ble

class LorvoTorTag() : AttributeSet2(Event.AttributeType.MOBILE_KEYS_TAG) {
	
	override fun getNumbers(): Map<String, Number> =
		mapOf(tag to 1);

	companion object {
		var tag = DecoderRegistry.decode("", '#', '{', '\u0003')
			private set
		init {
			// Overwrites the initializer's value, so readers always see this second decoded
			// string.
			tag = DecoderRegistry.decode("", 'm', '\u00b3', '\u0000')
		}
	}
}
