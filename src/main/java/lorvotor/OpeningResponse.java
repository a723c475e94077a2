/*
 * Holds a reader's answer to an opening: the status code byte, its OpeningStatus, and the bytes
 * after the code. The array constructor takes byte 0 as the code and the rest as payload, while
 * the single-byte constructor leaves payload null.
 */
package lorvotor;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

public class OpeningResponse {
    private final byte[] payload;
    private final byte statusCode;
    private final OpeningStatus status;

    public OpeningResponse(byte statusCode) {
        this.statusCode = statusCode;
        this.payload = null;
        this.status = toOpeningStatus(statusCode);
    }

    public OpeningResponse(byte[] response) {
        // Null or empty input gives code -1, which falls to the default case and maps to
        // READER_FAILURE.
        this.statusCode = extractStatusCode(response);
        this.payload = stripFirstByte(response);
        // Must follow the statusCode assignment, since it reads the field rather than the
        // argument.
        this.status = toOpeningStatus(this.statusCode);
    }

    private OpeningStatus toOpeningStatus(byte b) {
        switch (b) {
            case (byte) 1:
                return OpeningStatus.SUCCESS;
            case (byte) 2:
                return OpeningStatus.REJECTED;
            case (byte) 3:
                return OpeningStatus.READER_ANTI_PASSBACK;
            case (byte) 4:
                return OpeningStatus.TIMED_OUT;
            case (byte) 5:
                return OpeningStatus.TIMED_OUT;
            case (byte) 6:
                return OpeningStatus.TIMED_OUT;
            case (byte) 7:
                return OpeningStatus.READER_FAILURE;
            default:
                return OpeningStatus.READER_FAILURE;
        }
    }

    private byte[] stripFirstByte(byte[] source) {
        byte[] result = new byte[0];
        // For null or one-byte input the result stays an empty array, never null; for {1, 10, 11}
        // it is {10, 11}.
        if (!(source == null || source.length <= 1)) {
            int i = 1;
            result = new byte[(source.length - 1)];
            int length = source.length;
            int sourceIndex = 1;
            int targetIndex = 0;
            while (true) {
                if (i <= length - 1) {
                    result[targetIndex] = source[sourceIndex];
                    if (i == length - 1) {
                        break;
                    }
                    sourceIndex++;
                    targetIndex++;
                    i++;
                } else {
                    break;
                }
            }
        }
        return result;
    }

    private byte extractStatusCode(byte[] source) {
        if (source == null || source.length <= 0) {
            return (byte) -1;
        }
        return source[0];
    }

    public byte getStatusCode() {
        return this.statusCode;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public OpeningStatus getStatus() {
        return this.status;
    }

    public boolean isRetryable() {
        // Only codes 4, 5 and 6, the three that map to TIMED_OUT, count as retryable. Bytes are
        // signed, so 0x85 is -123, which is not retryable and maps to READER_FAILURE.
        return this.statusCode <= (byte) 6 && this.statusCode >= (byte) 4;
    }
}
