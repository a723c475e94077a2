/*
 * Opens the reader nearest the user when a twist and go gesture is detected, and reports a failure
 * through the connection listener when it cannot. The gesture listener is registered on start if
 * readers are already listed, when readers come into range and on every scan. It is unregistered
 * on stop, on destroy and when no readers remain.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Opening trigger based on a twist and go gesture. When the gesture is detected,
 * the closest reader in motion range is opened. The gesture listener is only
 * registered while readers are in range.
 */
public class TwistAndGoOpeningTrigger extends ManualOpeningTrigger implements TwistAndGoListenerCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(TwistAndGoOpeningTrigger.class);

    private final TwistAndGoListener twistAndGoListener;

    public TwistAndGoOpeningTrigger(Context context) {
        twistAndGoListener = new TwistAndGoListener(this, context.getApplicationContext());
    }

    private void openClosestReader() {
        Reader closestReader = getClosestReader();
        // A missing reader is reported as OUT_OF_RANGE with a null reader; range is checked before
        // MOTION support, so an out-of-range reader never reports MOTION_NOT_SUPPORTED.
        if(closestReader == null || !closestReader.isInMotionRange()) {
            connectionListener().onReaderConnectionFailed(closestReader, OpeningType.MOTION, OpeningStatus.OUT_OF_RANGE);
        } else if(closestReader.supportsOpeningType(OpeningType.MOTION)){
            openReader(closestReader, OpeningType.MOTION);
        }
        else {
            connectionListener().onReaderConnectionFailed(closestReader, OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED);
        }
    }

    @Override
    public void onDestroy() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onNoReadersInRange() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onReadersInRange() {
        twistAndGoListener.registerListener();
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        // Registered on each scan, so a reader seen after onNoReadersInRange re-enables the
        // gesture.
        twistAndGoListener.registerListener();

        return super.onScanReceived(reader);
    }

    @Override
    public void onStart() {
        if(!listReaders().isEmpty()) {
            twistAndGoListener.registerListener();
        }
    }

    @Override
    public void onStop() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onTwistAndGoDetected() {
        openClosestReader();
    }
}
