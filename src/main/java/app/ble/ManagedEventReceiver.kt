package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

/*
 * Class that registers this instance as an EventReceiver and keeps a reference to a listener
 * specified by the user of this class. All registered events are forwarded to the listener.
 */
open class ManagedEventReceiver<T>(
    context: Context,
    private val eventType: Class<*>,
    private val listenerCallback: ReceiverListener<T>
) : EventReceiver {

    interface ReceiverListener<T> {
        fun eventReceived(listener: T, event: Any)
    }

    private var listener: T? = null
    private val receiverManager: EventBus

    override fun onEvent(event: Any) {
        listener?.let {
            listenerCallback.eventReceived(it, event)
        }
    }

    open fun registerReceiver(listener: T) {
        this.listener = listener
        receiverManager.register(this, eventType)
    }

    open fun unregisterReceiver() {
        this.listener = null
        receiverManager.unregister(this, eventType)
    }

    init {
        receiverManager = EventBus.getInstance(context.applicationContext)
    }
}
