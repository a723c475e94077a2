package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Immutable class that represents an APDU response as described by the ISO/IEC 7816-4 standard.
 *
 * <p>
 * APDU response body consists of a conditional data field followed by a mandatory 2-byte status word (e.g. 9000):
 * </p>
 *
 * <pre>
 * [DATA] [SW1 SW2]
 * </pre>
 */
public final class ApduResult {

    private static final int STATUS_WORD_LENGTH = 2;
    /**
     * The status is null when built from null or from fewer than two bytes; data is null when
     * there is no data field.
     */
    private StatusWord status;
    private byte[] data;

    /**
     * Create APDU instance with a status word and no data.
     *
     * @param status
     */
    public ApduResult(final StatusWord status) {
        this.status = status;
    }

    /**
     * Create APDU instance from a status word and data.
     *
     * @param status
     * @param data
     * @see #parseHexString(String)
     */
    public ApduResult(final StatusWord status, final byte[] data) {
        // Data is stored as given, so an empty array here makes hasData() true.
        this.data = data;
        this.status = status;
    }

    /**
     *
     * @param response
     *            Byte array from the card, the last two bytes contains the status word.
     * @see #parseHexString(String)
     */
    public ApduResult(final byte[] response) {

        // A null response leaves both the status and the data null.
        if (response != null) {
            if (response.length >= STATUS_WORD_LENGTH) {
                final int index = response.length - STATUS_WORD_LENGTH;
                final byte[] rawStatus = new byte[STATUS_WORD_LENGTH];
                System.arraycopy(response, index, rawStatus, 0, STATUS_WORD_LENGTH);
                this.status = StatusWord.parse(rawStatus);
            }

            // Exactly two bytes yields a status only; data stays null, so hasData() is false.
            if (response.length > STATUS_WORD_LENGTH) {
                data = new byte[response.length - STATUS_WORD_LENGTH];
                System.arraycopy(response, 0, data, 0, data.length);
            }
        }
    }

    /**
     *
     * @return Parse response.
     * @see #ApduResult(byte[])
     */
    public static ApduResult parseHexString(final String hex) {
        return new ApduResult(HexUtils.toBytes(hex));
    }

    /**
     *
     * @return Copy of the response data. Use {@link #isValidStatus()} to validate the content.
     */
    public final byte[] data() {
        return ArrayUtils.copy(data);
    }

    /**
     *
     * @return Response data as a hex string
     * @see #data()
     */
    public final String dataToHexString() {
        // Returns null rather than an empty string when there is no data.
        return hasData() ? HexUtils.toHex(data) : null;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ApduResult)) {
            return false;
        }

        return toHexString().equals(((ApduResult) object).toHexString());
    }

    /**
     *
     * @return {@code true} if there is data in this response, {@code false} if there's no data. Use {@link #isValidStatus()} to validate data.
     */
    public final boolean hasData() {
        // Checks for null only, not for length.
        return data != null;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, because both use the hex form, status word included.
        return toHexString().hashCode();
    }

    /**
     *
     * @return {@code true} if {@link #isValidStatus()} and {@link #isMoreDataStatus()} is false
     */
    public final boolean isErrorStatus() {
        // A null status counts as an error, because both checks compare against constants.
        return !isValidStatus() && !isMoreDataStatus();
    }

    /**
    *
    * @return {@code true} if {@link #status()} is {@link StatusWord#FILE_NOT_FOUND}
    */
   public final boolean isFileNotFoundStatus() {
       return StatusWord.FILE_NOT_FOUND.equals(status);
   }

    /**
     *
     * @return {@code true} if {@link #status()} is {@link StatusWord#BYTES_REMAINING}
     */
    public final boolean isMoreDataStatus() {
        return StatusWord.BYTES_REMAINING.equals(status);
    }

    /**
     *
     * @return {@code true} if {@link #status()} is {@link StatusWord#NO_ERROR}
     */
    public final boolean isValidStatus() {
        return StatusWord.NO_ERROR.equals(status);
    }

    /**
     *
     * @return Status word of this response
     */
    public final StatusWord status() {
        return status;
    }

    /**
     * NOTE: This method includes status word.
     *
     * @return All response bytes, including the status word.
     */
    public final byte[] toBytes() {
        final FluentOutputStream os = new FluentOutputStream();

        if (hasData()) {
            os.write(data);
        }
        // The status must be non-null here; equals, hashCode and toString all serialize through
        // this method.
        os.write(status.toBytes());
        return os.toByteArray();
    }

    /**
     * NOTE: This method includes status word.
     *
     * @return All response data, including the status word.
     */
    public final String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public final String toString() {
        return toHexString();
    }
}
