package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import app.ble.NoOpHolder;

/**
 * Hold data for an NFC connection event.
 */
public class HceConnectionEvent {
  private final ReaderConnectionEventType eventType;
  private final int status;
  private final ReaderConnectionInfoType info;

  /**
   * Initialize state with given data.
   *
   * @param holder           Not used.
   * @param eventType        Connection event type.
   * @param status           Status code, only meaningful for CLOSED event type.
   * @param info             Info data, only meaningful for INFO event type.
   */
  public HceConnectionEvent(NoOpHolder holder, ReaderConnectionEventType eventType, int status, ReaderConnectionInfoType info) {
    this.eventType = eventType;
    this.status = status;
    this.info = info;
  }

  /**
   * Obtain the event type. Used to check which other fields are valid.
   *
   * @return             Connection event type.
   */
  public ReaderConnectionEventType getEventType() {
    return eventType;
  }

  /**
   * Obtain the info data. Should only be used when event type is INFO.
   *
   * @return             Info data.
   */
  public ReaderConnectionInfoType getInfo() {
    return info;
  }

  /**
   * Obtain the status. Should only be used when event type is CLOSED.
   *
   * @return             Status code.
   */
  public int getStatus() {
    return status;
  }
}
