package app.ble

/**
 * The kind of a [TrackingEvent].
 */
enum class EventKind
