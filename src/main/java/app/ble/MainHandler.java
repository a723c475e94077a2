/*
 * HandlerRunnableQueue that uses a caller-supplied Handler rather than its own thread.
 */
package app.ble;

import android.os.Handler;

public class MainHandler extends HandlerRunnableQueue {

  public MainHandler(Handler handler) {
    super();
    this.handler = handler;
  }
}
