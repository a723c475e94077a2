package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.ble.ManagedEventReceiver;

/**
 * Forwards HCE connection events to a listener.
 */
public class HceConnectionCallback extends ManagedEventReceiver<HceConnectionListener> {
  /**
   * Initializes the receiver.
   *
   * @param context         Context for initialization.
   */
  public HceConnectionCallback(Context context) {
    super(context, HceConnectionEvent.class, new ManagedEventReceiver.ReceiverListener<HceConnectionListener>() {
      @Override
      public void eventReceived(HceConnectionListener eventReceiver, Object body) {
        HceConnectionEvent event = (HceConnectionEvent) body;
        switch (event.getEventType()) {
          case OPENED:
            eventReceiver.onHceSessionOpened();
            break;
          case CLOSED:
            eventReceiver.onHceSessionClosed(event.getStatus());
            break;
          case INFO:
            eventReceiver.onHceSessionInfo(event.getInfo());
            break;
        }
      }
    });
  }

  /**
   * Passes a received event on to the base receiver.
   *
   * @param event  The received event.
   */
  @Override
  public void onEvent(Object event) {
    super.onEvent(event);
  }

  @Override
  public void registerReceiver(HceConnectionListener eventReceiver) {
    super.registerReceiver(eventReceiver);
  }

  @Override
  public void unregisterReceiver() {
    super.unregisterReceiver();
  }
}
