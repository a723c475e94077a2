/*
 * Holds one process-wide API object that must be set up once through initialize before any getter
 * that builds objects will run. initialize keeps the application context, the API and scan
 * configurations, a device state store and a network monitor, then marks the object initialized.
 * getLorvoTor and getReaderConnectionController each build their object on the first call and
 * return the cached one after that. On that first call getLorvoTor connects an event tracker, a
 * secure element connection, an applet manager, an HTTP client, a task scheduler and a persistent
 * queue into one LorvoTorManager, then runs the migration task once.
 */
package com.assaabloy.mobilekeys.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.Executor;

import app.ble.SeosAppletManager;
import app.ble.EventTracker;
import app.ble.EventFilter;
import app.ble.EventListener;
import app.ble.MobileKeyRepository;
import app.ble.ExpiringResultFilter;
import app.ble.LoggingEventPipeline;
import app.ble.EventSync;
import app.ble.LorvoTorManager;
import core.ReaderConnectionControllerImpl;
import app.ble.DebugStatus;
import app.ble.PersistentQueue;
import app.ble.JobQueue;
import app.ble.BridgeActivity;
import app.ble.DeviceEligibilityImpl;
import core.MigrateTaskFactory;
import app.ble.SeosNetworkReader;
import app.ble.SecureElementConnectionFactory;
import app.ble.EndpointInfoReader;
import app.ble.EventDispatcher;
import app.ble.MainThreadExecutor;
import app.ble.EventBus;
import app.ble.TaskScheduler;
import app.ble.NetworkMonitor;
import app.ble.SessionKey;
import app.ble.DefaultTsmHttpClient;
import app.ble.DeviceStateStore;

/**
 * The Mobile Keys API is the API for reading Mobile Keys on mobile devices.
 */
public final class LorvoTorApi implements MobileKeysFactory {

  /**
   * One main-thread executor is shared by the task scheduler and the LorvoTorManager built in
   * createLorvoTor.
   */
  private final Executor uiThreadExecutor = new MainThreadExecutor();

  private Context context;
  private DeviceStateStore deviceHelper;
  private LorvoTor lorvoTor;

  private ApiConfiguration apiConfiguration;
  private EventDispatcher dynamicGuards;
  private MigrateTaskFactory migrateTaskFactory;
  private ReaderConnectionController readerConnectionController;
  private ScanConfiguration scanConfiguration;
  private NetworkMonitor networkStateChecker;
  private boolean initialized;

  private LorvoTorApi() {
  }

  /**
   * Checked by every create method and public getter, so none of them runs before initialize has
   * set the context and configurations.
   */
  private void assertInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException("Mobile Keys SDK not initialized");
    }
  }

  /**
   * Throws only when the context's app is not debuggable and DebugStatus.isEmulated reports true;
   * a debuggable app passes whatever isEmulated returns.
   */
  private void assertNotDebugSdkOnReleaseBuild(Context context) {
    if (!DebugStatus.isDebuggable(context) && DebugStatus.isEmulated()) {
      throw new DebugSdkDetectedError("A non-debuggable build can not be used with a debug build of the SDK");
    }
  }

  private void assertNotInitialized() {
    if (isInitialized()) {
      throw new IllegalStateException("Mobile Keys SDK already initialized");
    }
  }

  public static DeviceEligibility checkEligibility(final Context context) throws DeviceEligibilityException {
    return DeviceEligibilityImpl.fetchFromServer(context);
  }

  private EventDispatcher createDynamicInstrumentationDetection(final Context context) {
    return new BridgeActivity(context);
  }

  /**
   * Only reached from getLorvoTor, under its lock and after its initialization check, so at most
   * one manager is built.
   */
  private LorvoTor createLorvoTor() {
    dynamicGuards.dispatch();
    assertInitialized();

    final EventListener eventListener = createEventManager();

    // Kept in a field so getLorvoTor can run its task after creation.
    migrateTaskFactory = new MigrateTaskFactory(
        context,
        eventListener);

    final SecureElementConnection secureElement = createSecureElement(eventListener);

    SeosAppletManager seosAppletManager = new SeosAppletManager(secureElement, dynamicGuards);

    // When the configuration gives no environment, the client is built with its no-argument
    // constructor.
    final DefaultTsmHttpClient tsmHttpClient = apiConfiguration.environment() != null ? new DefaultTsmHttpClient(
        apiConfiguration.environment()) : new DefaultTsmHttpClient();

    final JobQueue quickTaskScheduler = createAsyncTaskRunner();

    final LorvoTorManager lorvoTorManager = new LorvoTorManager(
        seosAppletManager,
        quickTaskScheduler,
        apiConfiguration,
        createSeosTsmCommunicationQueue(),
        eventListener,
        deviceHelper,
        networkStateChecker,
        migrateTaskFactory,
        new MobileKeyRepository(seosAppletManager),
        new EndpointInfoReader(seosAppletManager, deviceHelper, apiConfiguration.environment()),
        uiThreadExecutor,
        tsmHttpClient, dynamicGuards);

    // Registering the manager with the secure element connection and the preference store lets it
    // receive their callbacks; without these calls it would never be told of either kind of
    // change.
    secureElement.registerListener(lorvoTorManager);
    deviceHelper.addPreferenceListener(lorvoTorManager);
    return lorvoTorManager;
  }

  /**
   * Check the device eligibility with default settings.
   *
   * @param context application context
   * @return eligibility result.
   */
  public static DeviceEligibility defaultEligibility(final Context context) {
    return DeviceEligibilityImpl.createDefault(context);
  }

  /**
   * The Holder class is loaded on the first call, so the instance is created then, and the JVM's
   * class initialization makes that creation run only once.
   */
  public static LorvoTorApi getInstance() {
    return Holder.instance;
  }

  /**
   * Each call returns a new TaskScheduler, and all of them share the one main-thread executor.
   */
  final JobQueue createAsyncTaskRunner() {
    return new TaskScheduler(uiThreadExecutor);
  }

  final EventListener createEventManager() {
    assertInitialized();
    final String applicationId = apiConfiguration.applicationId();
    // The filters go to the tracker in this list order: expiring result filter, event sync, then
    // logging pipeline.
    return new EventTracker(
        context,
        deviceHelper,
        networkStateChecker,
        applicationId,
        apiConfiguration.eventParameters(),
        Arrays.<EventFilter>asList(
            new ExpiringResultFilter(),
            new EventSync(
                context,
                applicationId),
            new LoggingEventPipeline()));
  }

  final ReaderConnectionController createReaderConnectionController() {
    assertInitialized();
    return new ReaderConnectionControllerImpl(
        context,
        scanConfiguration,
        apiConfiguration.nfcParameters(),
        new SeosNetworkReader(apiConfiguration.networkParameters(),
            EventBus.getInstance(context)));
  }

  final SecureElementConnection createSecureElement(final EventListener eventListener) {
    assertInitialized();
    return new SecureElementConnectionFactory(context).createConnection(eventListener);
  }

  final Queue<SessionKey> createSeosTsmCommunicationQueue() {
    assertInitialized();
    return new PersistentQueue(context);
  }

  @Override
  public final synchronized LorvoTor getLorvoTor() {
    assertInitialized();

    try {
      if (lorvoTor == null) {
        lorvoTor = createLorvoTor();
        // Runs only in the call that created the manager, so later calls return the cached object
        // without running the migration again.
        migrateTaskFactory.getTask().execute();
      }
      return lorvoTor;
    } catch (final ApiException apiException) {
      // An ApiException during creation leaves lorvoTor null, so the next call tries again.
      throw new IllegalStateException("Not initialized");
    }
  }

  /**
   * @return the reader connection controller, created on first use
   */
  public final synchronized ReaderConnectionController getReaderConnectionController() {
    assertInitialized();
    // Built at most once because the method is synchronized; later calls get the same controller.
    if (readerConnectionController == null)
      readerConnectionController = createReaderConnectionController();

    return readerConnectionController;
  }

  public final void initialize(final Context context,
      final ApiConfiguration apiConfiguration,
      final ScanConfiguration scanConfiguration) {

    // Created before the checks below, so a second initialize call still replaces the dispatcher
    // even though it then throws as already initialized.
    dynamicGuards = createDynamicInstrumentationDetection(context);
    assertNotDebugSdkOnReleaseBuild(context);
    assertNotInitialized();

    // The store and the network monitor get the context exactly as passed in, while the context
    // field keeps only its application context.
    this.deviceHelper = new DeviceStateStore(context);
    this.context = context
        .getApplicationContext();
    this.scanConfiguration = scanConfiguration;
    this.apiConfiguration = apiConfiguration;
    this.networkStateChecker = new NetworkMonitor(context);
    // Set last, so the getters see the object as initialized only after every field above has been
    // assigned.
    initialized = true;
  }

  public final synchronized boolean isInitialized() {
    return initialized;
  }

  private static class Holder {

    @SuppressLint("StaticFieldLeak")
    final static LorvoTorApi instance = new LorvoTorApi();
  }
}
