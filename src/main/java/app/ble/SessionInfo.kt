package app.ble

/**
 * The reader session an [OpeningRequest] belongs to.
 */
interface SessionInfo
