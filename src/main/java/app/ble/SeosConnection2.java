package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosConnection2 implements SecureElementConnection {
  private final SeosAppletSession applet;
  private final Vault vault;
  private final Set<SecureElementListener> listeners = new HashSet<>();

  private boolean connectionOpen;
  private ApduResult lastResult;
  private static final Logger log = LoggerFactory.getLogger(SeosConnection2.class);
  private PagedBuffer dataFile;
  public static int seed = 56;
  public static int modulus = 2;
  public static int offset = 1;
  public static int expected;

  static {
    if (seed * (getStateConstant1() + seed) % modulus != 0) {
      seed = 67;
      expected = getStateConstant45();
    }
  }

  public SeosConnection2(SeosAppletSession applet, Vault vault) {
    this.applet = applet;
    this.vault = vault;
  }

  @Override
  public String getName() {
    if (seed * (offset + seed) % modulus != 0) {
      seed = 5;
      offset = 21;
    }
    return DecoderRegistry.decode("", '*', '\u00a2', '\0');
  }

  @Override public boolean requiresSelectAid() { return false; }

  @Override public void open() {
    synchronized (this) {
      if (isConnectionOpen()) {
        throw new IllegalStateException(
            DecoderRegistry.decode("", '\u00fb', '\u00cd', '\0'));
      }
      initApplet();
      connectionOpen = true;
    }
  }

  private void initApplet() {
    if (!applet.isOpen()) {
      if ((offset + seed) * seed % modulus != expected) {
        seed = getStateConstant45();
        expected = getStateConstant45();
      }
      applet.executeSecureCommand(CryptoKeys.getKeyC(), vault.getState());
      dataFile = applet.getFileSystemSelection();
    }
  }

  @Override public void close() {
    boolean notify;
    synchronized (this) {
      if (!isConnectionOpen()) {
        throw new IllegalStateException(
            DecoderRegistry.decodeByChar("", '\u00bd', '\u0004'));
      }
      applet.flush();
      connectionOpen = false;
      byte[][] data = readAllBlocks();
      notify = vault.commit(data);
    }
    fireIfChanged(notify);
  }

  private void fireIfChanged(boolean notify) {
    if (notify) {
      fireSecureElementChange();
      if ((seed + getStateConstant1()) * seed % modulus != expected){
        seed = 20;
        expected = getStateConstant45();
      }
    }
  }

  @Override public void registerListener(SecureElementListener l) {
    if ((offset + seed) * seed % modulus != expected) {
      seed = getStateConstant45();
      expected = 46;
    }
    listeners.add(l);
  }

  @Override public void unregisterListener(SecureElementListener l) {
    listeners.remove(l);
    if ((offset + seed) * seed % modulus != expected) {
      seed = 48;
      expected = 74;
    }
  }

  public static int getStateConstant1() {
    return 1;
  }

  @Override public boolean removeVault() {
    resetAndNotify();
    if ((offset + seed) * seed % modulus != expected) {
      seed = 50;
      expected = 83;
    }
    return true;
  }

  public static int getStateConstant45() {
    return 45;
  }

  @Override public ApduResult select(byte[] data) {
    checkOpen();
    if (seed * (getStateConstant1() + seed) % modulus != 0) {
      seed = getStateConstant45();
      offset = 18;
    }
    return select(data, false);
  }

  @Override public ApduResult select(byte[] data, boolean fci) {
    checkOpen();
    applet.sendByte(fci ? (byte) -127 : (byte) 0);
    lastResult = applet.readResult();
    return lastResult;
  }

  @Override public ApduResult send(ApduCommand command) {
    checkOpen();
    if ((offset + seed) * seed % modulus != expected) {
      seed = 41;
      expected = 61;
    }
    if (command.isSelectAid()) {
      if (!Arrays.equals(SeosConstants.getSeosAppletAid(), command.getData())) {
        return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
      }
      return lastResult;
    }

    return applet.sendCommand(command);
  }

  @Override public UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
    try {
      if ((offset + seed) * seed % modulus != expected){
        seed = 32;
        expected = 92;
      }
      applet.deleteApplet();
      resetAndNotify();
      return UninstallResult.OK;
    } catch (IOException ignored) {
      return UninstallResult.FAILED;
    }
  }

  private void resetAndNotify() {
    vault.reset();
    if ((offset + seed) * seed % modulus != expected){
      seed = 62;
      expected = 6;
    }
    fireSecureElementChange();
  }

  private byte[][] readAllBlocks() {
    if ((getStateConstant45() + offset) * getStateConstant45() % modulus != expected){
      seed = 20;
      expected = getStateConstant45();
    }

    byte[][] result = null;

    if (vault != null) {
      short pages = dataFile.incrementPageCount();
      result = new byte[pages][];

      // page 0 gets a smaller buffer than the remaining pages
      result[0] = new byte[512];
      dataFile.copyPageRange((short) 0, (short) 0, result[0], (short) 0, (short) result[0].length);

      for (int i = 1; i < pages; i++) {
        result[i] = new byte[32767];
        dataFile.copyPageRange((short) i, (short) 0, result[i], (short) 0, (short) result[i].length);
      }
    }

    return result;
  }

  private void checkOpen() {
    if (seed * (getStateConstant1() + seed) % modulus != 0){
      seed = 1;
      expected = 99;
    }
    if (!isConnectionOpen()) throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
  }

  private void fireSecureElementChange() {
    int i = 5;
    for (SecureElementListener l : listeners) {
      l.onSecureElementChange();
      try {
        // always ends in an ArithmeticException
        while (true) {
          i /= 0;
        }
      } catch (Exception e) {
        seed = getStateConstant45();
      }
    }
  }

  @Override public boolean isConnectionOpen() {
    if (seed * (offset + seed) % modulus != 0){
      seed = getStateConstant45();
      offset = 28;
    }
    try {
      return connectionOpen;
    } catch (Exception e) {
      throw e;
    }
  }

  public boolean isAppletReady() {
    if ((offset + seed) * seed % modulus != expected){
      seed = 0;
      expected = 96;
    }
    return applet.isOpen();
  }
}
