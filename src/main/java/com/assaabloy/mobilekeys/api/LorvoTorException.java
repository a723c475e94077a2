/*
 * A checked exception that carries an SDK error code and an ErrorStatus, which wraps a StatusWord
 * that may be absent. Every constructor leads to the four-argument one, and only that constructor
 * sets a message, so the others leave getMessage null. Constructors that take an internal code
 * convert it to an SDK code first.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * General exception in the Mobile Keys API.
 */
public class LorvoTorException extends Exception {

  private static final String UNKNOWN_CAUSE = "Unknown cause";

  private final LorvoTorApiErrorCode errorCode;
  private final ErrorStatus errorStatus;

  public LorvoTorException(LorvoTorApiErrorCode errorCode) {
    this(errorCode, null, null);
  }

  public LorvoTorException(LorvoTorApiErrorCode errorCode, Throwable cause) {
    this(errorCode, cause, null);
  }

  /**
   * Exception from the LorvoTorApi. The error status can be retrieved from
   * {@link #getErrorStatus()}
   */
  public LorvoTorException(LorvoTorApiErrorCode errorCode, Throwable cause,
      StatusWord statusWord) {
    // The message is null here, so callers read the error through getErrorCode, getErrorStatus and
    // getCauseMessage.
    this(null, errorCode, cause, statusWord);
  }

  public LorvoTorException(InternalErrorCode errorCode) {
    this(errorCode, null, null);
  }

  public LorvoTorException(InternalErrorCode errorCode, Throwable cause) {
    this(errorCode, cause, null);
  }

  /**
   * The internal error code is mapped to an SDK error code.
   */
  public LorvoTorException(InternalErrorCode errorCode, Throwable cause,
      StatusWord statusWord) {
    // Only the mapped SDK code is stored; the internal code is not kept.
    this(InternalErrorCode.toSdkErrorCode(errorCode), cause, statusWord);
  }

  public LorvoTorException(String message, LorvoTorApiErrorCode errorCode,
      Throwable cause, StatusWord statusWord) {
    super(message, cause);
    this.errorCode = errorCode;
    // The status is always created, even with a null status word, so getErrorStatus never returns
    // null.
    this.errorStatus = new ErrorStatus(statusWord);
  }

  public String getCauseMessage() {
    // Returns the fixed text only when there is no cause; a cause whose own message is null gives
    // null.
    return this.getCause() != null ? getCause().getMessage() : UNKNOWN_CAUSE;
  }

  public LorvoTorApiErrorCode getErrorCode() {
    return this.errorCode;
  }

  public ErrorStatus getErrorStatus() {
    return this.errorStatus;
  }

  public static class ErrorStatus {

    private final StatusWord statusWord;

    public ErrorStatus(StatusWord statusWord) {
      this.statusWord = statusWord;
    }

    /**
     * Calls the status word directly, so it needs a non-null status word.
     */
    public byte[] asBytes() {
      return statusWord.toBytes();
    }

    public String asHex() {
      return statusWord.toHexString();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ErrorStatus)) {
        return false;
      }

      ErrorStatus that = (ErrorStatus) o;

      // Two statuses are equal when both status words are null or when the words are equal;
      // hashCode gives 0 in the null case to match.
      return statusWord != null ? statusWord.equals(that.statusWord) : that.statusWord == null;
    }

    @Override
    public int hashCode() {
      return statusWord != null ? statusWord.hashCode() : 0;
    }
  }
}
