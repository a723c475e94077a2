/*
 * Detects a quick twist of the phone and reports it through the callback, using whichever single
 * motion sensor registerListener finds first. With a gyroscope, onSensorChanged sends each sample
 * to handleZAxisRotation, which looks for two strong z-axis rotations of opposite sign close
 * together in time. With an accelerometer or gravity sensor, onSensorChangedAcc low-pass filters
 * the vector, works out how upright the device is and its roll angle, and runs a small state
 * machine (portrait, then landscape, then portrait again) timed against
 * significantRotationTimestamp. That timestamp is shared by both paths. The filter values and the
 * opening state survive unregistering and registering again.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwistAndGoListener implements SensorEventListener {

    private enum OrientationConstants {
        /**
         * alpha is the weight of the previous filtered value: 0 uses each raw gravity sample as
         * is, and 0.8 keeps 80% of the old value and takes 20% of the new one. The four angles are
         * roll limits in degrees, and timeThreshold is the step time limit in milliseconds.
         */
        GRAVITY(0, 20, 60, 110, 145, GESTURE_MAX_DURATION),
        ACCELEROMETER(0.8f, 30, 40, 130, 145, GESTURE_MAX_DURATION);

        private final float alpha;
        private final int portrait;
        private final int landscapeMin;
        private final int landscapeMax;
        private final int upsideDown;
        private final long timeThreshold;

        OrientationConstants(final float alpha, final int portrait, final int landscapeMin,
                             final int landscapeMax, final int upsideDown, final long timeThreshold) {
            this.alpha = alpha;
            this.portrait = portrait;
            this.landscapeMin = landscapeMin;
            this.landscapeMax = landscapeMax;
            this.upsideDown = upsideDown;
            this.timeThreshold = timeThreshold;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(TwistAndGoListener.class);

    /**
     * Compared with the gyroscope's z value, which Android reports in radians per second.
     */
    private static final int SIGNIFICANT_ROTATION_THRESHOLD = 5;

    private static final int GESTURE_MAX_DURATION = 750;
    private static final int IDEAL_SCAN_INTERVAL = 200;

    private final SensorManager sensorManager;
    private final TwistAndGoListenerCallback twistAndGoListenerCallback;

    private static final int OPENING_STATE_UNKNOWN = 0;
    private static final int OPENING_STATE_READY = 1;
    private static final int OPENING_STATE_STARTED = 2;

    private int openingState;
    private long significantRotationTimestamp;

    private boolean significantRotationPositive;
    private long lastEventTimestamp = 0;

    private boolean listeningForMotions;

    // Low pass filter data
    private float x = 0;
    private float y = 0;
    private float z = 0;

    public TwistAndGoListener(final TwistAndGoListenerCallback twistAndGoListenerCallback, final Context context) {
        this.twistAndGoListenerCallback = twistAndGoListenerCallback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private long eventTimeDifferenceMillis(final long eventTimestamp, final long referenceTimestamp) {
        return TimeUnit.MILLISECONDS.convert(eventTimestamp - referenceTimestamp, TimeUnit.NANOSECONDS);
    }

    private void handleZAxisRotation(final SensorEvent event) {
        // Gyroscope samples less than 132 ms (200 × 0.66) after the last accepted one are dropped.
        // lastEventTimestamp starts at 0, so the first sample always passes.
        if (eventTimeDifferenceMillis(event.timestamp, lastEventTimestamp) < IDEAL_SCAN_INTERVAL * 0.66) {
            return;
        }
        lastEventTimestamp = event.timestamp;
        final float rotation = event.values[2];

        if (Math.abs(rotation) > SIGNIFICANT_ROTATION_THRESHOLD) {
            final long timeSinceLastRotation = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            final boolean rotationIsPositive = rotationDirectionPositive(rotation);

            // Example: +6 at 1000 ms, then -7 at 1400 ms gives 400 ms with the sign flipped, so a
            // twist is reported. The timestamp is then reset to 0, so the next strong rotation is
            // seen as far apart and starts a new pair.
            if (timeSinceLastRotation > 0 &&
                    timeSinceLastRotation < GESTURE_MAX_DURATION &&
                    significantRotationPositive != rotationIsPositive) {
                twistAndGoListenerCallback.onTwistAndGoDetected();
                significantRotationPositive = rotationIsPositive;
                significantRotationTimestamp = 0;
            } else {
                // A strong rotation that does not complete a pair becomes the new first half of
                // one.
                significantRotationTimestamp = event.timestamp;
                significantRotationPositive = rotationIsPositive;
            }
        }
    }

    private boolean rotationDirectionPositive(final float value) {
        return value > 0;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                handleZAxisRotation(event);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                onSensorChangedAcc(event, OrientationConstants.ACCELEROMETER);
                break;
            case Sensor.TYPE_GRAVITY:
                onSensorChangedAcc(event, OrientationConstants.GRAVITY);
                break;
            default:
                break;
        }

    }

    public void onSensorChangedAcc(final SensorEvent event,
                                   final OrientationConstants o) {

        x = o.alpha * x + (1 - o.alpha) * event.values[0];
        y = o.alpha * y + (1 - o.alpha) * event.values[1];
        z = o.alpha * z + (1 - o.alpha) * event.values[2];

        final float norm_Of_g = (float) Math.sqrt(x * x + y * y + z * z);
        final float nx = x / norm_Of_g;
        final float ny = y / norm_Of_g;
        final float nz = z / norm_Of_g;

        // The angle between gravity and the device z axis: 0 lying face up, 90 held upright, 180
        // face down. Only the 45–135 band is treated as held upright.
        final int inclination = (int) Math.round(Math.toDegrees(Math.acos(nz)));

        final long currentTime;

        if (inclination >= 45 && inclination <= 135) {
            currentTime = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            // The roll angle is about 0 in upright portrait, about 90 in either landscape and
            // about 180 upside down; abs() makes left and right twists look the same.
            final int rotation = (int) Math.abs(Math.round(Math.toDegrees(Math.atan2(nx, ny))));
            if (rotation < o.portrait) {
                // Example with GRAVITY: roll 10 at 0 ms sets READY, roll 90 at 300 ms sets
                // STARTED, and roll 5 at 800 ms is 500 ms later, under 750, so a twist is
                // reported. READY is then set again, so one more landscape-and-back counts as a
                // new twist.
                if (openingState == OPENING_STATE_STARTED && currentTime < o.timeThreshold) {
                    twistAndGoListenerCallback.onTwistAndGoDetected();
                }
                // Refreshed on every portrait sample, so the landscape step is timed from the last
                // portrait sample.
                significantRotationTimestamp = event.timestamp;
                openingState = OPENING_STATE_READY;
            } else if (rotation > o.landscapeMin && rotation < o.landscapeMax) {
                if (openingState == OPENING_STATE_READY) {
                    if (currentTime < o.timeThreshold) {
                        openingState = OPENING_STATE_STARTED;
                        significantRotationTimestamp = event.timestamp;
                    } else {
                        openingState = OPENING_STATE_UNKNOWN;
                    }
                }
            } else if (rotation > o.upsideDown) {
                openingState = OPENING_STATE_UNKNOWN;
            }
        } else {
            openingState = OPENING_STATE_UNKNOWN;
        }
    }

    public synchronized void registerListener() {
        if (!listeningForMotions) {
            // Only one sensor is registered, chosen in the order gyroscope, accelerometer,
            // gravity.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            // The flag and the synchronized methods keep the listener from being registered twice
            // or unregistered when it is not registered.
            listeningForMotions = true;
        }
    }

    public synchronized void unRegisterListener() {
        if (listeningForMotions) {
            sensorManager.unregisterListener(this);
            listeningForMotions = false;
        }
    }
}
