/*
 * Immutable pair of a numeric status code and an optional message; isSuccess delegates to the
 * static code check.
 */
package app.ble;

public class ApiResponse {
    private final int code;
    private final String message;

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only these four codes count as success, so another 2xx code such as 203 or 206 returns
     * false.
     */
    public static boolean isSuccessCode(int code) {
        return code == 200 || code == 201 || code == 202 || code == 204;
    }

    public boolean hasMessage() {
        String str = this.message;
        return str != null && !str.isEmpty();
    }

    public boolean isSuccess() {
        return isSuccessCode(this.code);
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
