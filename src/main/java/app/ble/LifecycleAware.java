package app.ble;

/**
 * Life-cycle callbacks of the scanning parts; each one does nothing unless overridden.
 */
public interface LifecycleAware {

    default void onStart() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    /** The last device went out of sight. */
    default void onSuspend() {
    }

    /** The first connectable device came into sight. */
    default void onReset() {
    }

    /** The last connectable device went out of sight. */
    default void onScanCompleted() {
    }

    /** The listener hears the start, suspend and reset callbacks too; does nothing unless overridden. */
    default void registerListener(LifecycleAware listener) {
    }
}
