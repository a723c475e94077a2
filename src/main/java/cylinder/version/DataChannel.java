/*
 * Abstracts a byte channel that writes longs, strings or bytes, flushes, and reads into a caller's
 * buffer.
 */
package cylinder.version;

public interface DataChannel {

    void flush();

    void writeLong(final long arg);

    void writeString(final String arg);

    void writeBytes(final byte[] arg);

    int readBytes(final byte[] buf);
}
