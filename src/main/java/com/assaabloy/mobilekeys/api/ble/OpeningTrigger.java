package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * Subclass callbacks run only when the created, started and enabled flags allow them, so overrides
 * never see events for a trigger that is not running.
 */
public abstract class OpeningTrigger {

    private BleScanner bleScanner;
    private boolean created;
    /**
     * A new trigger is enabled, uses BLE only and falls back to BLE when network fails.
     */
    private boolean enabled = true;
    private boolean started;
    private boolean networkFallbackToBle = true;

    private ConnectionMode connectionMode;
    private NetworkCondition networkCondition;

    public OpeningTrigger() {
        connectionMode = ConnectionMode.BLE_ONLY;
    }

    /**
     * For internal use only!
     */
    public final void create(BleScanner bleScanner) {
        // The scanner is replaced on every call, but onCreate runs only once until destroy.
        this.bleScanner = bleScanner;
        if (!created) {
            onCreate();
        }
        this.created = true;
    }

    /**
     * For internal use only!
     */
    public final void destroy() {
        // stop runs while created is still true, so onStop fires before onDestroy. Clearing
        // created first would skip onStop.
        stop();
        if (created) {
            onDestroy();
        }
        this.created = false;
        this.bleScanner = null;
    }

    /**
     * @deprecated Use setEnabled
     */
    @Deprecated
    public final void disable() {
        setEnabled(false);
    }

    /**
     * @deprecated Use setEnabled
     */
    @Deprecated
    public final void enable() {
        setEnabled(true);
    }

    @Experimental
    public final boolean failedNetworkShouldFallbackToBle() {
        return networkFallbackToBle;
    }

    protected BleScanner getBleScanner() {
        return bleScanner;
    }

    @Experimental
    public final ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    @Experimental
    public final NetworkCondition getNetworkCondition() {
        return networkCondition;
    }

    public final boolean isCreated() {
        return created;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * Callback from the BLE API to notify that a new scan of readers resulted in no readers linked to this trigger in range.
     *
     * For internal use only!
     */
    public final void noReadersInRange() {
        if (enabled && started && created) {
            onNoReadersInRange();
        }
    }

    // (Optional)Override
    public void onCreate() {
    }

    // (Optional)Override
    public void onDestroy() {
    }

    /**
     * Called when no readers linked to this trigger are in range.
     */
    // Override
    public void onNoReadersInRange() {
    }

    // (Optional)Override
    public void onReadersInRange() {
    }

    /**
     * Decides whether a scanned reader should be opened.
     *
     * @param reader - the scanned reader
     * @return the opening action to take
     */
    public OpeningTriggerAction onScanReceived(Reader reader) {
        // By default, nothing is ever opened.
        return OpeningTriggerAction.noOpening();
    }

    // (Optional)Override
    public void onSessionFinished(String owningLorvoTorProviderName, OpeningStatus openingStatus, OpeningType openingType) {
    }

    // (Optional)Override
    public void onStart() {
    }

    // (Optional)Override
    public void onStop() {
    }

    /**
     * Callback from the BLE API to notify that a new scan of readers have found readers in range.
     *
     * For internal use only!
     */
    public final void readersInRange() {
        if (enabled && started && created) {
            onReadersInRange();
        }
    }

    /**
     * Decides whether a scanned reader should be opened, while the trigger is enabled and started.
     *
     * @param reader - the scanned reader
     *
     * For internal use only!
     */
    public final OpeningTriggerAction scanReceived(Reader reader) {
        // created is not checked here, unlike the other callbacks.
        if (enabled && started) {
            return onScanReceived(reader);
        } else {
            return OpeningTriggerAction.noOpening();
        }
    }

    /**
     * Callback from the BLE API to notify that an opening of a reader have been finished.
     *
     * For internal use only!
     */
    public final void sessionFinished(String owningLorvoTorProviderName, OpeningStatus openingStatus, OpeningType openingType) {
        // started is not required, so session results still arrive after stop while the trigger is
        // enabled and created.
        if (enabled && created) {
            onSessionFinished(owningLorvoTorProviderName, openingStatus, openingType);
        }
    }

    /**
     * Define which connection method is preferred for Bluetooth
     */
    @Experimental
    public final void setConnectionMode(ConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * disable/enable opening trigger
     */
    public final void setEnabled(boolean enabled) {
        // Computed before enabled changes. Calling setEnabled with the current state calls neither
        // onStart nor onStop.
        final boolean canStartStop = started && created && this.enabled != enabled;
        if (enabled) {
            // always enabled, and should we also start it up?
            this.enabled = true;
            if (canStartStop) {
                onStart();
            }
        } else {
            // We should only stop if we actually run, or this will send events to unstarted/uncreated triggers
            if (canStartStop) {
                // onStop runs before enabled is cleared.
                onStop();
            }
            this.enabled = false;
        }

    }

    /**
     * Set the desired behaviour when using network and if that fails, should we then use Bluetooth
     */
    @Experimental
    public final void setFailedNetworkShouldFallbackToBle(boolean failedNetworkShouldFallbackToBle) {
        this.networkFallbackToBle = failedNetworkShouldFallbackToBle;
    }

    /**
     * Use to implement rules when NETWORK_IF_SUPPORTED_ELSE_BLE is selected as ConnectionMode
     *
     * @param networkCondition - the rules deciding whether to use network
     */
    @Experimental
    public final void setNetworkCondition(NetworkCondition networkCondition) {
        this.networkCondition = networkCondition;
    }

    /**
     * For internal use only!
     */
    public final void start() {
        // started is set even when onStart is skipped. A start before create therefore never calls
        // onStart for that start, though a later setEnabled(true) after setEnabled(false) does.
        if (enabled && !started && created) {
            onStart();
        }

        started = true;
    }

    /**
     * For internal use only!
     */
    public final void stop() {
        if (enabled && started && created) {
            onStop();
        }

        // Cleared unconditionally, so stop can be called repeatedly.
        started = false;
    }

    @Experimental
    public enum ConnectionMode {
        BLE_ONLY, NETWORK_ONLY, NETWORK_IF_SUPPORTED_ELSE_BLE
    }

    public interface NetworkCondition {
        /**
         * @return true means that we should use network to open the reader
         */
        boolean shoudlUseNetwork(Reader reader);
    }

}
