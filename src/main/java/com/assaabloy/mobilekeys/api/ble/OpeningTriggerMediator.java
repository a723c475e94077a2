/*
 * Sends the trigger lifecycle and scan callbacks on to a list of child triggers, in the order they
 * were added. Create, destroy, start, stop, range and session callbacks go to every child. A scan
 * goes to each child in turn until one of them returns OPEN.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The root opening trigger of a scan configuration: passes each callback on to the supported
 * opening triggers. A scanned reader is opened by the first trigger that asks for it.
 */
public class OpeningTriggerMediator extends OpeningTrigger {

    /**
     * Copy-on-write, so each loop walks a snapshot and an addAll that runs during the loop cannot
     * break it.
     */
    private final List<OpeningTrigger> openingTriggers = new CopyOnWriteArrayList<>();

    public void addAll(List<OpeningTrigger> triggers) {
        openingTriggers.addAll(triggers);
    }

    @Override
    public void onCreate() {
        for (OpeningTrigger trigger : openingTriggers) {
            // Each child is created with the mediator's own scanner, so all the children share
            // that scanner.
            trigger.create(getBleScanner());
        }
    }

    @Override
    public void onDestroy() {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.destroy();
        }
    }

    @Override
    public void onStart() {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.start();
        }
    }

    @Override
    public void onStop() {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.stop();
        }
    }

    @Override
    public void onReadersInRange() {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.readersInRange();
        }
    }

    @Override
    public void onNoReadersInRange() {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.noReadersInRange();
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        for (OpeningTrigger trigger : openingTriggers) {
            OpeningTriggerAction action = trigger.scanReceived(reader);
            // The trigger added earliest wins. Triggers after it never see this scan, so any
            // per-reader state they keep is not updated for it, such as the reopen bookkeeping of
            // a range-based trigger.
            if (action.action() == OpeningTriggerAction.OpeningAction.OPEN) {
                return action;
            }
        }
        // This is also the result when the list is empty.
        return OpeningTriggerAction.noOpening();
    }

    @Override
    public void onSessionFinished(String owningLorvoTorProviderName, OpeningStatus openingStatus, OpeningType openingType) {
        for (OpeningTrigger trigger : openingTriggers) {
            trigger.sessionFinished(owningLorvoTorProviderName, openingStatus, openingType);
        }
    }
}
