package com.assaabloy.mobilekeys.api.network;

import android.content.Context;

import app.ble.ManagedEventReceiver;

/**
 * Forwards network connection events to a listener.
 */
public class NetworkConnectionCallback extends ManagedEventReceiver<NetworkConnectionListener> {
  /**
   * Initializes the receiver.
   *
   * @param context         Context for initialization.
   */
  public NetworkConnectionCallback(Context context) {
    super(context, NetworkConnectionEvent.class, new ManagedEventReceiver.ReceiverListener<NetworkConnectionListener>() {
      @Override
      public void eventReceived(NetworkConnectionListener eventReceiver, Object body) {
        NetworkConnectionEvent event = (NetworkConnectionEvent) body;
        switch (event.getEventType()) {
          case OPENED:
            eventReceiver.onNetworkSessionOpened(event.getIdentifier());
            break;
          case CLOSED:
            eventReceiver.onNetworkSessionClosed(event.getIdentifier());
            break;
          case INFO:
            eventReceiver.onNetworkSessionInfo(event.getIdentifier(), event.getInfo());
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
  public void registerReceiver(NetworkConnectionListener eventReceiver) {
    super.registerReceiver(eventReceiver);
  }

  @Override
  public void unregisterReceiver() {
    super.unregisterReceiver();
  }
}
