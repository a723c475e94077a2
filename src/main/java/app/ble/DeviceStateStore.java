package app.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ApplySharedPref")
public class DeviceStateStore implements SessionRecord
{
  
  private static final Logger LOG = LoggerFactory.getLogger(DeviceStateStore.class);
  
  public static final String KEY_ONE = DecoderRegistry.decodeByChar("", '\u00bb', '\u0003');
  public static final String KEY_TWO = DecoderRegistry.decodeByChar("", '\u00da', '\u0004');
  public static final String KEY_THREE = DecoderRegistry.decodeByChar("", '\u00f9', '\u0002');
  public static final String KEY_FOUR = DecoderRegistry.decodeByChar("", '\u00a6', '\u0001');
  public static final String KEY_FIVE = DecoderRegistry.decode("", '5', '\u001e', '\0');
  public static final String KEY_SIX = DecoderRegistry.decode("", '\u00d7', 'D', '\0');
  public static final String KEY_SEVEN = DecoderRegistry.decodeByChar("", '\u00e7', '\u0001');
  public static final String KEY_EIGHT = DecoderRegistry.decode("", 'E', '\u009e', '\u0002');
  public static final String KEY_NINE = DecoderRegistry.decodeByChar("", '\u00c7', '\u0005');
  public static final String KEY_TEN = DecoderRegistry.decode("", 'T', '\u00eb', '\u0002');
  public static final String KEY_ELEVEN = DecoderRegistry.decode("", '\u001b', '\u0095', '\u0003');
  private static final String KEY_TWELVE = DecoderRegistry.decodeByChar("", '\u0016', '\u0004');
  private long createdAtMillis = SystemClock.elapsedRealtime();
  private final Context context;
  private static boolean migrated = false;
  
  public DeviceStateStore(Context paramContext)
  {
    this.context = paramContext;
    if (!migrated) {
      migrateLegacyPreferences();
    }
    reset();
  }
  
  // Copies values from older preference files into the current store, then clears the old files.
  private void migrateLegacyPreferences()
  {
    SharedPreferences sharedPreferences = this.context.getSharedPreferences(DecoderRegistry.decodeByChar("", '%', '\u0001'), 0);
    if (sharedPreferences.contains(DecoderRegistry.decode("", '\u00f2', '\u001b', '\u0003')))
    {
      getPreferences().edit().putBoolean(DecoderRegistry.decode("", '\u00ec', '\u0017', '\0'), this.context.getSharedPreferences(DecoderRegistry.decode("", '\u0083', '\u0088', '\u0002'), 0).getBoolean(DecoderRegistry.decodeByChar("", '\u00d4', '\u0001'), false)).commit();
      
      this.context.getSharedPreferences(DecoderRegistry.decodeByChar("", '\u00ec', '\0'), 0).edit().clear().commit();
      deleteDataFile(DecoderRegistry.decode("", '\u00d8', '\u00f3', '\u0003'));
    }
    sharedPreferences = this.context.getSharedPreferences(DecoderRegistry.decodeByChar("", 'g', '\u0005'), 0);
    if (sharedPreferences.contains(DecoderRegistry.decode("", '\u008a', '\u009f', '\u0003')))
    {
      getPreferences().edit().putLong(DecoderRegistry.decodeByChar("", '"', '\u0005'), this.context.getSharedPreferences(DecoderRegistry.decodeByChar("", '\u009c', '\0'), 0).getLong(DecoderRegistry.decodeByChar("", '\u00c8', '\u0003'), -1L)).commit();
      
      this.context.getSharedPreferences(DecoderRegistry.decodeByChar("", '\'', '\u0005'), 0).edit().clear().commit();
      deleteDataFile(DecoderRegistry.decodeByChar("", '\u0095', '\0'));
    }
  }
  
  private SharedPreferences getPreferences()
  {
    return this.context.getSharedPreferences(DecoderRegistry.decode("", '.', 'N', '\u0002'), 0);
  }
  
  public static SharedPreferences getSharedPreferences(Context context)
  {
    return context.getSharedPreferences(DecoderRegistry.decode("", '\u00c2', '\u00f5', '\u0002'), 0);
  }
  
  private String suffixedKey(String paramString)
  {
    return paramString + DecoderRegistry.decode("", '(', '\u008a', '\0');
  }
  
  private void deleteDataFile(String file)
  {
    File localFile = new File(this.context.getFilesDir().getParent() + File.separator + DecoderRegistry.decodeByChar("", '}', '\u0003'), file + DecoderRegistry.decode("", '?', '\u0087', '\u0002'));
    if ((localFile.exists()) &&
      (!localFile.delete())) {
      localFile.getAbsolutePath();
    }
  }
  
  @Override
  public String getUserId()
  {
    return getPreferences().getString(DecoderRegistry.decode("", 'V', 't', '\0'), null);
  }
  
  @Override
  public String getKey()
  {
    TelephonyManager manager = (TelephonyManager)this.context.getSystemService(DecoderRegistry.decode("", '.', '\u00e6', '\u0003'));
    if (manager != null && !manager.getSimOperatorName().isEmpty()) {
      return manager.getSimOperatorName();
    } else {
    return DecoderRegistry.decode("", '\u00b1', '\t', '\u0003');
    }
  }
  
  @Override
  public String getDeviceId()
  {
    try
    {
      return this.context.getPackageManager().getPackageInfo(DecoderRegistry.decode("", 'P', '\u00b7', '\u0003'), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
    return DecoderRegistry.decodeByChar("", 'e', '\u0001');
  }
  
  @Override
  public String getSessionId()
  {
    return Build.MANUFACTURER;
  }
  
  @Override
  public long getExpiry(String key)
  {
    return getPreferences().getLong(suffixedKey(key), -1L);
  }
  
  public void addPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
  {
    getPreferences().registerOnSharedPreferenceChangeListener(listener);
  }
  
  @Override
  public String getVersion()
  {
    return DecoderRegistry.decodeByChar("", '}', '\u0002');
  }
  
  @Override
  public boolean isValid()
  {
    return getPreferences().getBoolean(DecoderRegistry.decode("", '\u00e0', '\u0085', '\0'), false);
  }
  
  @Override
  public void reset()
  {
    if (!InitState.INITIALIZED && NfcSupportHelper.supportsNfc(context)) {
    InitState.markInitialized();
    }
  }
  
  @Override
  public String getSignature()
  {
    return getPreferences().getString(DecoderRegistry.decodeByChar("", 'J', '\u0005'), null);
  }
  
  @Override
  public void setTimestamp(long timestamp)
  {
    getPreferences().edit().putLong(DecoderRegistry.decode("", '\u007f', '\u00fb', '\u0003'), timestamp).commit();
  }
  
  @Override
  public void setDeviceId(String paramString)
  {
    getPreferences().edit().putString(DecoderRegistry.decode("", '\u009d', '\u001e', '\u0002'), paramString).commit();
  }
  
  @Override
  public void setValid(boolean valid)
  {
    getPreferences().edit().putBoolean(DecoderRegistry.decode("", '\f', '^', '\u0001'), valid).commit();
  }
  
  @Override
  public long getTimestamp()
  {
    return SystemClock.elapsedRealtime() - createdAtMillis;
  }
  
  @Override
  public boolean isLocked()
  {
    return InitState.INITIALIZED;
  }
  
  @Override
  public long getCreatedAt()
  {
    return getPreferences().getLong(DecoderRegistry.decode("", 'p', 'V', '\0'), -1L);
  }
  
  @Override
  public boolean isOpen()
  {
    return BleSupportHelper.supportsBle(this.context);
  }
  
  @Override
  public boolean isConnected()
  {
    NfcManager localNfcManager = (NfcManager)this.context.getSystemService(DecoderRegistry.decodeByChar("", '\u00a8', '\u0004'));
    if (localNfcManager != null)
    {
      NfcAdapter localNfcAdapter = localNfcManager.getDefaultAdapter();
      if (localNfcAdapter != null) {
      if (localNfcAdapter.isEnabled()) {
        return true;
      }
      }
    }
    return false;
  }
  
  @Override
  public String getHash()
  {
    String str = UUID.randomUUID().toString();
    getPreferences().edit().putString(DecoderRegistry.decodeByChar("", '\u0088', '\u0004'), str).commit();
    return str;
  }
  
  @Override
  public String getNonce()
  {
    return DecoderRegistry.decodeByChar("", '\u00b7', '\0');
  }
  
  @Override
  public String getChecksum()
  {
    return Build.MODEL;
  }
  
  @Override
  public String getSecret()
  {
    return new StringBuilder(DecoderRegistry.decode("", '\u0017', '\u00f4', '\0')).append(Build.VERSION.RELEASE).toString();
  }
  
  @Override
  public boolean isAllowed()
  {
    return this.context.getPackageManager().hasSystemFeature(DecoderRegistry.decodeByChar("", '\u009f', '\u0002'));
  }
  
  @Override
  public String getRegion()
  {
    return getPreferences().getString(DecoderRegistry.decodeByChar("", '\u00ed', '\u0001'), null);
  }
  
  public void removePreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
  {
    getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
  }
  
  @Override
  public void setAddress(String address)
  {
    getPreferences().edit().putString(DecoderRegistry.decode("", '\u0087', 'Z', '\0'), address).commit();
  }
  
  @Override
  public void updateEntry(String key, long value)
  {
    getPreferences().edit().putLong(suffixedKey(key), value).commit();
  }
  
  @Override
  public boolean isStored()
  {
    return AndroidComponentUtil.isComponentEnabled(this.context, HceService.class);
  }
}
