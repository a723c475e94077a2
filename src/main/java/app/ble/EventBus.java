package app.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event bus for object messages between different parts of the system.
 */
public class EventBus {

    private static final Logger LOG = LoggerFactory.getLogger(EventBus.class);

    /**
     * Static, so registrations live in one shared map guarded by its own monitor.
     */
    private static final Map<Class<?>, Set<EventReceiver>> receiversByType = new HashMap<>();
    private final Handler handler;
    private static EventBus instance;
    private static final Object lock = new Object();

    /**
     * Static bridge that lets EventHandler reach the private deliverEvent.
     */
    public static boolean dispatchMessage(app.ble.EventBus eventBus, app.ble.EventBus.EventMessage eventMessage) {
        return eventBus.deliverEvent(eventMessage);
    }

    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // False means no receiver took the event, so the default Handler handling applies.
            if (!app.ble.EventBus.dispatchMessage(app.ble.EventBus.this, (EventMessage) msg.obj)) {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Uses the application context so a passed-in Activity is not held by the singleton.
     */
    public static EventBus getInstance(Context uiContext) {
        synchronized (lock) {
            if (instance == null) {
                instance = new EventBus(uiContext.getApplicationContext());
            }
            return instance;
        }
    }

    private static class EventMessage {

        public Object payload;

        private EventMessage() {
        }
    }

    private EventBus(Context context) {
        // All receivers are called on the main thread.
        handler = new EventHandler(context.getMainLooper());
    }

    private boolean deliverEvent(EventMessage eventMessage) {
        synchronized (receiversByType) {

            boolean success = false;
            // Matches the exact runtime class only; receivers registered for a supertype get
            // nothing.
            Set<EventReceiver> eventReceivers = receiversByType.get(eventMessage.payload.getClass());
            if (eventReceivers != null && !eventReceivers.isEmpty()) {
                // Iterating a copy lets a receiver register or unregister during onEvent, since
                // the lock is reentrant, without breaking the loop.
                List<EventReceiver> eventReceiversList
                        = new ArrayList<EventReceiver>(eventReceivers);

                for (EventReceiver receiver : eventReceiversList) {
                    receiver.onEvent(eventMessage.payload);
                    success = true;
                }
            }

            return success;
        }
    }

    /**
     * Posts (Sends) an event to the event handler for processing. If there is no event
     * listeners registered then the message is discarded.
     *
     * @param eventObject The event to send.
     */
    public void post(Object eventObject) {
        synchronized (receiversByType) {
            // Events are dropped when no receiver is registered at post time. A receiver removed
            // before delivery simply gets nothing.
            if (receiversByType.get(eventObject.getClass()) == null) {
                // No one listening, lets kill it in the bud.
                return;
            }

            EventMessage eventMessage = new EventMessage();
            eventMessage.payload = eventObject;

            Message message = handler.obtainMessage(0, eventMessage);
            handler.sendMessage(message);
        }
    }

    /**
     * Registers interest for an event type. Multiple listeners are supported.
     *
     * @param eventReceiver The receiver to send callbacks for.
     * @param eventType     The event type to register interest for.
     */
    public void register(EventReceiver eventReceiver, Class<?> eventType) {
        synchronized (receiversByType) {
            Set<EventReceiver> eventReceivers = receiversByType.get(eventType);
            if (eventReceivers == null) {
                eventReceivers = new HashSet<EventReceiver>();
                receiversByType.put(eventType, eventReceivers);
            }

            eventReceivers.add(eventReceiver);
        }
    }

    /**
     * Unregisters interest for an event type.
     *
     * @param eventReceiver The receiver to unregister.
     * @param eventType     The event type to unregister for.
     */
    public void unregister(EventReceiver eventReceiver, Class<?> eventType) {
        synchronized (receiversByType) {
            final Set<EventReceiver> eventReceivers = receiversByType
                    .get(eventType);
            if (eventReceivers != null) {
                eventReceivers.remove(eventReceiver);
                // Dropping the empty set makes post discard later events of this type.
                if (eventReceivers.isEmpty()) {
                    receiversByType.remove(eventType);
                }
            }
        }
    }
}
