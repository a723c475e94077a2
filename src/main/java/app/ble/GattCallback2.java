/*
 * Receives Bluetooth GATT callbacks and, rather than calling the session directly, wraps each
 * event in a local GattTask subclass and hands it to the scheduler's scheduleTask. Each task, when
 * run, forwards the event to the shared GattSession. Changed characteristic values go to write.
 * Characteristic and descriptor write completions both resume receiving through continueReceive.
 * Connection state, MTU and service discovery events pass their arguments through unchanged. The
 * same session is also given to each task's constructor as its next listener.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

public class GattCallback2 extends BluetoothGattCallback {
  /**
   * Held weakly, so this callback does not by itself keep the scheduler reachable.
   */
  private final WeakReference<Scheduler> executorRef;
  private final GattSession callbackSink;

  public GattCallback2(Scheduler scheduler, GattSession callbackSink) {
    executorRef = new WeakReference<>(scheduler);
    this.callbackSink = callbackSink;
  }

  /**
   * Static accessor the local task classes use to reach the session of the enclosing callback
   * instance.
   */
  public static GattSession getCallbackSink(GattCallback2 callback2) {
    return callback2.callbackSink;
  }

  @Override
  public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    super.onCharacteristicChanged(gatt, characteristic);

    // The value is read here, inside the callback, and captured by the task, so the task sends the
    // bytes seen at callback time rather than reading the characteristic again later.
    final byte[] value = characteristic.getValue();
    class CharacteristicChangedTask extends GattTask {
      public CharacteristicChangedTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).write(gatt, value);
      }
    }
    executorRef.get().scheduleTask(new CharacteristicChangedTask(gatt, callbackSink));
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    super.onCharacteristicWrite(gatt, characteristic, status);

    // Write completion only resumes receiving; the characteristic and status arguments are not
    // passed on.
    class CharacteristicWriteTask extends GattTask {
      public CharacteristicWriteTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).continueReceive(gatt);
      }
    }
    executorRef.get().scheduleTask(new CharacteristicWriteTask(gatt, callbackSink));
  }

  @Override
  public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
    super.onConnectionStateChange(gatt, status, newState);

    // status and newState are final so the deferred task can capture the values of this particular
    // callback.
    class ConnectionStateTask extends GattTask {
      public ConnectionStateTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).onConnectionStateChanged(gatt, status, newState);
      }
    }
    executorRef.get().scheduleTask(new ConnectionStateTask(gatt, callbackSink));
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorWrite(gatt, descriptor, status);
    class DescriptorWriteTask extends GattTask {
      public DescriptorWriteTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).continueReceive(gatt);
      }
    }
    executorRef.get().scheduleTask(new DescriptorWriteTask(gatt, callbackSink));
  }

  @Override
  public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
    super.onMtuChanged(gatt, mtu, status);
    // mtu and status are captured here for the deferred call rather than read again when the task
    // runs.
    class MtuChangedTask extends GattTask {
      public MtuChangedTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).onMtuChanged(gatt, mtu, status);
      }
    }
    executorRef.get().scheduleTask(new MtuChangedTask(gatt, callbackSink));
  }

  @Override
  public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
    super.onServicesDiscovered(gatt, status);

    class ServicesDiscoveredTask extends GattTask {
      public ServicesDiscoveredTask(BluetoothGatt gatt, GattEventListener next) {
        super(gatt, next);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        getCallbackSink(GattCallback2.this).onServicesDiscovered(gatt, status);
      }
    }

    executorRef.get().scheduleTask(new ServicesDiscoveredTask(gatt, callbackSink));
  }
}
