/*
 * Runs a dedicated thread with an Android Looper and exposes that thread's Handler through the
 * inherited handler field of HandlerRunnableQueue. start builds the executor, starts the thread
 * and loops until the thread has assigned the handler, so callers get back a Scheduler whose
 * handler is already set. onFinished posts a task that quits the looper, which lets the thread's
 * loop return; isRunning reports whether the thread is still alive.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LooperExecutor extends HandlerRunnableQueue {
  private static final Logger LOG2 = LoggerFactory.getLogger(LooperExecutor.class);
  private final Thread thread;
  private final Semaphore ready;

  public class LooperThread extends Thread {

    @Override
    public void run() {
      Looper.prepare();
      // Created after Looper.prepare, so the Handler binds to this thread's own looper.
      handler = new Handler();
      ready.release();
      Looper.loop();
    }
  }

  public LooperExecutor(String name) {
    this.thread = new LooperThread();
    thread.setName(name);
    ready = new Semaphore(0);
  }

  public static Logger getLogger() {
    return LOG2;
  }

  public static final app.ble.Scheduler start(String name) {
    return new app.ble.LooperExecutor(name).startAndWait();
  }

  private Scheduler startAndWait() {
    thread.start();
    // Spins until the looper thread has created its handler.
    while (handler == null) {
      ready.tryAcquire();
    }
    return this;
  }

  public static Semaphore getReady(LooperExecutor looperExecutor) {
    return looperExecutor.ready;
  }

  private class QuitTask implements Runnable {

    private QuitTask() {
    }

    @Override
    public void run() {
      try {
        getLogger();
        handler.getLooper().quit();
      } catch (Exception e) {
      }
    }

  }

  @Override
  public void onFinished() {
    handler.post(new QuitTask());
  }

  public boolean isRunning() {
    return thread.isAlive();
  }
}
