/*
 * Collects the outcome of one BLE session with a reader: the connection attempt count, the
 * disconnect state, the reader's end-of-transmission response, the kind of timeout and the final
 * opening status. Callers report lifecycle events (connect, disconnect, EOT, timeout, close) and
 * fragment traffic in order. Each report becomes a message with total and per-event times taken
 * from SystemClock.elapsedRealtime. The opening status starts as BLUETOOTH_COMMUNICATION_FAILED
 * and is overwritten by an EOT, a timeout or an explicit close status, so a session that sees none
 * of these reports a communication failure. getReport renders the collected state as multi-line
 * text.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvotor.OpeningResponse;
import app.ble.TimerType;

public class BleSessionReport {

    private static final String MESSAGE_INLINE_SEPARATOR = " # ";

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSessionReport.class);

    private static final String RECEIVED_PREFIX = "phone <- reader";
    private static final String SENT_PREFIX = "phone -> reader";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private int connectionAttempts;
    private SessionState disconnectState;
    private final OpeningTriggerAction openingRequest;
    /**
     * The value 0 means no event has been seen yet. The first logEvent sets both timestamps from
     * it.
     */
    private long startTime = 0;
    private long lastEventTime = 0;
    /**
     * Default outcome for a session that ends without an EOT, a timeout or a close status.
     */
    private OpeningStatus openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
    private OpeningResponse readerDisconnectCode;
    private TIMEOUT_TYPE readerTimeoutType = TIMEOUT_TYPE.NONE;

    public enum TIMEOUT_TYPE {
        NONE, READER_APDU, READER_FRAGMENT, READER_BLE
    }

    public BleSessionReport(OpeningTriggerAction request) {
        openingRequest = request;
        logMessage("======== Start BLe session with device " + request.getReaderAddress() + " ========");
    }

    private void logMessage(String message) {
    }

    public SessionState getDisconnectState() {
        return disconnectState;
    }

    public OpeningTriggerAction getOpeningRequest() {
        return openingRequest;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public OpeningResponse getReaderDisconnectCode() {
        return readerDisconnectCode;
    }

    public TIMEOUT_TYPE getReaderTimeoutType() {
        return readerTimeoutType;
    }

    /**
     * Starts from toString ("Session # " plus the request), then adds one line per field. The
     * status, disconnect state and reader code lines are skipped when null. The attempt count and
     * the timeout type always appear, the timeout type as NONE if no timeout occurred.
     */
    public String getReport(){
        StringBuilder sb = new StringBuilder(toString());
        sb.append(LINE_SEPARATOR).append("Connection attempts remaining: ").append(connectionAttempts);
        if (openingStatus != null)
            sb.append(LINE_SEPARATOR).append("Opening status: ").append(openingStatus);
        if (disconnectState != null)
            sb.append(LINE_SEPARATOR).append("Disconnect state: ").append(disconnectState);
        if (readerDisconnectCode != null)
            sb.append(LINE_SEPARATOR).append("PeripheralDevice code: ").append(readerDisconnectCode);
        sb.append(LINE_SEPARATOR).append("PeripheralDevice Timeout type: ").append(readerTimeoutType);
        return sb.toString();
    }

    public void logEvent(String event) {
        long now = SystemClock.elapsedRealtime();
        // The first event gets a duration and a delta of 0ms. Example: events at elapsed times
        // 1000, 1250 and 1600 give the third event a duration of 600ms and a delta of 350ms.
        if (startTime == 0) {
            startTime = now;
            lastEventTime = now;
        }

        logMessage("Event: " + event + ", duration: " + (now - startTime) + "ms, delta: " + (now - lastEventTime) + "ms");

        // Updated only after the message is built, so each delta measures the time since the
        // previous event.
        lastEventTime = now;
    }

    /**
     * Only emits the end-of-session marker. No recorded state changes, unlike the overload that
     * takes a status.
     */
    public void onClose() {
        logMessage("======== End BLe session with device " + (openingRequest != null ? openingRequest.getReaderAddress() : "N/A") + " ========");
    }

    public void onClose(OpeningStatus openingStatus) {
        // The last call wins: this replaces any status set earlier by an EOT or a timeout.
        this.openingStatus = openingStatus;
        logEvent("Closing with opening status: " + openingStatus);
    }

    public void onConnect(int connectionAttempts) {
        this.connectionAttempts = connectionAttempts;
        logEvent("Connect to device: " + openingRequest.getReaderAddress() + ", attempt: " + connectionAttempts);
    }

    public void onDisconnect(SessionState disconnectState) {
        this.disconnectState = disconnectState;
        logEvent("Disconnecting from device, with " + connectionAttempts + " connections attempts remaining, reader close code: " + readerDisconnectCode);
    }

    /**
     * The opening status is taken from the reader's own response. The response must be non-null
     * because getStatus is called on it.
     */
    public void onEotReceived(OpeningResponse disconnectCode) {
        this.openingStatus = disconnectCode.getStatus();
        this.readerDisconnectCode = disconnectCode;
    }

    public void onTimeout(TimerType timerType) {
        // READER_BLE_CONNECT and READER_BLE both map to READER_BLE. Any other timer type leaves
        // the timeout type unchanged, but the status still becomes TIMED_OUT.
        switch (timerType) {
            case READER_APDU:
                readerTimeoutType = TIMEOUT_TYPE.READER_APDU;
                break;
            case READER_FRAGMENT:
                readerTimeoutType = TIMEOUT_TYPE.READER_FRAGMENT;
                break;
            case READER_BLE_CONNECT:
            case READER_BLE:
                readerTimeoutType = TIMEOUT_TYPE.READER_BLE;
                break;
            default:
                break;
        }
        this.openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("Timeout: " + timerType.name());
    }

    public void fragmentReceived(byte[] data) {
        String hexData = HexUtils.toHex(data);
        // The message is the direction prefix, the byte count in brackets, then the hex dump.
        // Example: 20 received bytes give "phone <- reader [20] …".
        logEvent(String.format(
                "%s [%d] %s",
                RECEIVED_PREFIX,
                data.length,
                hexData));
    }

    public void sendingFragment(byte[] data) {
        String hexData = HexUtils.toHex(data);
        logEvent(String.format(
                "%s [%d] %s",
                SENT_PREFIX,
                data != null ? data.length : 0,
                hexData));
    }

    @Override
    public String toString() {
        return "Session # " + openingRequest;
    }

}
