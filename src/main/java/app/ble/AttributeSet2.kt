/*
 * Base Event that holds a fixed type and an attribute map built from the given pairs; its numbers
 * map is empty unless a subclass overrides it.
 */
package app.ble

open class AttributeSet2(
    private val type: Event.AttributeType,
    vararg pairs: Pair<String, Any?>
) : Event {
    private val attributes: Map<String, Any?> = mapOf(*pairs)

    override fun getType(): Event.AttributeType = type
    override fun getAttributes(): Map<String, Any?> = attributes
    override fun getNumbers(): Map<String, Number> = emptyMap()
}
