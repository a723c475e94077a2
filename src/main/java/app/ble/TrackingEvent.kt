/*
 * TrackingEvent carries ten fields of one tracked event and passes them to the AttributeSet2
 * constructor as key-value pairs under the TRACKING attribute type. Each key comes from
 * DecoderRegistry.decode or decodeByChar, called during construction. A null count or limit
 * reaches the superclass as -1. The secondary constructor sets both to null. equals, hashCode and
 * toString are overridden over all ten fields, and the companion object holds further decoded keys
 * as constants.
 */
package app.ble

import app.ble.DecoderRegistry.decode
import app.ble.DecoderRegistry.decodeByChar
import java.util.Collections

/**
 * Represents an event to be tracked.
 *
 * This class extends AttributeSet2 and passes its fields to it as key-value pairs.
 */
data class TrackingEvent(

    /**
     * Returns the event kind.
     */
    private val kind: EventKind,

    /**
     * Return the priority level of this event.
     */
    private val priority: Int,

    /**
     * Returns the start time.
     */
    private val startTime: Long,

    /**
     * Returns the event label.
     */
    private val label: String,

    /**
     * Return the total duration.
     */
    private val durationMs: Long,

    /**
     * Returns the offset from start.
     */
    private val offsetMs: Long,

    /**
     * Returns the size.
     */
    private val sizeBytes: Long,

    /**
     * Returns the tag of this event.
     */
    private val tag: String,

    /**
     * Returns the number of occurrences, or null.
     */
    private val count: Int?,

    /**
     * Returns the maximum limit, or null.
     */
    private val limit: Int?

) : AttributeSet2(
    Event.AttributeType.TRACKING,
    decode("", '$', '\u001f', '\u0000') to kind.name,
    decodeByChar("", '\u00b2', '\u0002') to priority,
    decodeByChar("", '\u00b8', '\u0000') to startTime,
    decode("", '\u00de', '\u00d0', '\u0003') to label,
    decodeByChar("", '\u0014', '\u0003') to durationMs,
    decode("", '\u00dd', 'G', '\u0001') to offsetMs,
    decode("", '/', '\u00cd', '\u0002') to sizeBytes,
    decodeByChar("", '\u0091', '\u0005') to tag,
    decodeByChar("", 'K', '\u0001') to (count ?: -1),
    decodeByChar("", 'c', '\u0002') to (limit ?: -1)
) {

    // count and limit default to null
    constructor(
        kind: EventKind,
        priority: Int,
        startTime: Long,
        label: String,
        durationMs: Long,
        offsetMs: Long,
        sizeBytes: Long,
        tag: String
    ) : this(
        kind         = kind,
        priority     = priority,
        startTime    = startTime,
        label        = label,
        durationMs   = durationMs,
        offsetMs     = offsetMs,
        sizeBytes    = sizeBytes,
        tag          = tag,
        count        = null,
        limit        = null
    )

    /**
     * The result does not depend on any field. It is an immutable one-entry map pairing a decoded
     * key with the Int 1, so callers that try to put into it get an UnsupportedOperationException.
     */
    override fun getNumbers(): Map<String, Number> {
        return Collections.singletonMap(decodeByChar("", '\u0019', '\u0000'), 1)
    }

    /**
     * All ten fields are compared, including the nullable count and limit. An event with count
     * null and an otherwise equal event with count -1 are therefore not equal, even though both
     * hand -1 to the superclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingEvent) {
            return false
        }
        return kind == other.kind &&
               priority == other.priority &&
               startTime == other.startTime &&
               label == other.label &&
               durationMs == other.durationMs &&
               offsetMs == other.offsetMs &&
               sizeBytes == other.sizeBytes &&
               tag == other.tag &&
               count == other.count &&
               limit == other.limit
    }

    /**
     * Each field is folded in declaration order as result = 31 * result + fieldHash, starting from
     * kind's hash. Null count or limit adds 0, which keeps hashing consistent with equals. Two
     * events differing only by 1 in priority differ in hash by 31^8, because eight more steps
     * follow. Int arithmetic wraps on overflow without error.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + priority
        result = 31 * result + startTime.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + durationMs.hashCode()
        result = 31 * result + offsetMs.hashCode()
        result = 31 * result + sizeBytes.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + (count?.hashCode() ?: 0)
        result = 31 * result + (limit?.hashCode() ?: 0)
        return result
    }

    /**
     * Decoded text pieces are interleaved with the fields in declaration order. A null count or
     * limit is appended as the text null, not as the -1 passed to the superclass.
     */
    override fun toString(): String {
        return StringBuilder(decodeByChar("", '\u0012', '\u0005'))
            .append(kind)
            .append(decodeByChar("", '\u0096', '\u0001')).append(priority)
            .append(decodeByChar("", '\u0014', '\u0004')).append(startTime)
            .append(decodeByChar("", '}', '\u0000')).append(label)
            .append(decode("", '\u00ba', '\u0089', '\u0000')).append(durationMs)
            .append(decode("", 'H', '5', '\u0001')).append(offsetMs)
            .append(decodeByChar("", '7', '\u0003')).append(sizeBytes)
            .append(decode("", '\u008e', '@', '\u0001')).append(tag)
            .append(decode("", '\u00b1', '\r', '\u0001')).append(count)
            .append(decode("", '\t', '\u0004', '\u0001')).append(limit)
            .append(decode("", '\'', '\u00f7', '\u0003'))
            .toString()
    }

    companion object {
        @JvmField
        val KEY_KIND     = decodeByChar("", '\u009a', '\u0004')
        @JvmField
        val KEY_PRIORITY = decodeByChar("", 'M', '\u0004')
        @JvmField
        val KEY_START    = decodeByChar("", '\u00db', '\u0002')
        @JvmField
        val KEY_LABEL    = decodeByChar("", '\u00ba', '\u0000')
        @JvmField
        val KEY_DURATION = decodeByChar("", 'I', '\u0003')
        @JvmField
        val KEY_OFFSET   = decodeByChar("", '\u0011', '\u0001')
        @JvmField
        val KEY_SIZE     = decodeByChar("", '\u00de', '\u0004')
        @JvmField
        val KEY_TAG      = decodeByChar("", '\u0099', '\u0004')

        @JvmField
        val KEY_COUNT = decode("", 'X', '\u00ce', '\u0003')

        @JvmField
        val KEY_LIMIT = decodeByChar("", '\u00df', '\u0004')

        @JvmField
        val DEFAULT_TAG = decode("", '1', ' ', '\u0000')

        @JvmField
        val SEPARATOR = decode("", '\u001a', 'r', '\u0003')
    }
}
