/*
 * Implements the key API by delegating to shared collaborators. Activation and deactivation run a
 * single ADF command as a one-command script on the applet manager. OTP values and counters come
 * from a new OtpReader, and the key list comes from the repository. Startup builds a session job
 * from the session record, TSM client, applet manager and session keys, and schedules it on the
 * job queue. Endpoint info is read fresh from the reader on every call that needs it.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * The {@link LorvoTor} operations over the secure element, the TSM client and the job queue.
 */
public abstract class BaseLorvoTorApi implements LorvoTor {

    /**
     * Operation names handed to each EndpointTransaction that createTransaction builds.
     */
    private static final String ENDPOINT_UPDATE = "update";
    private static final String ENDPOINT_UNREGISTER = "unregister";

    private final SeosAppletManager appletManager;
    private final JobQueue jobQueue;
    private final ApiConfiguration apiConfig;
    private final Queue<SessionKey> sessionKeys;
    private final EventListener eventListener;
    private final SessionRecord sessionRecord;
    private final EndpointSessionFactory sessionFactory;
    private final MobileKeyRepository mobileKeyRepo;
    private final EndpointInfoReader endpointInfoReader;
    private final Codec tsmHttpClient;
    /**
     * Built in the constructor from the job queue, the dispatcher and the applet manager. The
     * dispatcher is used nowhere else.
     */
    private final SessionRefreshCallback readbackScheduler;
    /**
     * One token per API instance: createExpiringToken returns this same object on every call.
     */
    private final ExpiringToken expiringToken = new ExpiringToken();

    public BaseLorvoTorApi(SeosAppletManager appletManager, JobQueue jobQueue, ApiConfiguration apiConfig, Queue<SessionKey> sessionKeys, EventListener eventListener, SessionRecord sessionRecord, Dispatcher dispatcher, EndpointSessionFactory sessionFactory, MobileKeyRepository mobileKeyRepo, EndpointInfoReader endpointInfoReader, Codec tsmHttpClient, EventDispatcher eventDispatcher) {
        this.appletManager = appletManager;
        this.jobQueue = jobQueue;
        this.apiConfig = apiConfig;
        this.sessionKeys = sessionKeys;
        this.eventListener = eventListener;
        this.sessionRecord = sessionRecord;
        this.sessionFactory = sessionFactory;
        this.mobileKeyRepo = mobileKeyRepo;
        this.endpointInfoReader = endpointInfoReader;
        this.tsmHttpClient = tsmHttpClient;
        this.readbackScheduler = new SessionRefreshCallback(jobQueue, dispatcher, appletManager);
    }

    public EventListener eventListener() {
        return eventListener;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public ExpiringToken createExpiringToken() {
        return expiringToken;
    }

    @Override
    public void activateKey(MobileKey key) throws LorvoTorException {
        runAdfCommand(SeosApduFactory.activateAdfCommand(key.getIdentifier().oid().seosData(), false));
    }

    @Override
    public void deactivateKey(MobileKey key) throws LorvoTorException {
        runAdfCommand(SeosApduFactory.deactivateAdfCommand(key.getIdentifier().oid().seosData(), false));
    }

    /**
     * Activation and deactivation both pass through here, running their command as a one-command
     * batch on the applet manager.
     */
    private void runAdfCommand(ApduCommand command) {
        ApduCommandBatch batch = new ApduCommandBatch();
        batch.add(command);
        appletManager.executeScript(batch);
    }

    @Override
    public void applicationStartup(LorvoTorCallback callback, ApplicationProperty... deploymentProps) {
        // The client context gets null endpoint info at startup, unlike setup, which reads the
        // endpoint info first. The deployment properties are passed on as a list.
        jobQueue.scheduleJob(sessionFactory.createSessionWithProperties(callback, tsmHttpClient,
                new ClientContext(null, sessionRecord, apiConfig, appletManager), sessionRecord, sessionKeys,
                Arrays.asList(deploymentProps)));
    }

    @Override
    @Deprecated
    public void endpointSetup(LorvoTorCallback callback, String activationKey, ApplicationProperty... deploymentProps) {
        // The deprecated form wraps the properties in a setup configuration and forwards to the
        // other overload, so both forms take the same path.
        endpointSetup(callback, activationKey, new EndpointSetupConfiguration.Builder()
                .setApplicationProperties(deploymentProps)
                .build());
    }

    @Override
    public void endpointSetup(LorvoTorCallback callback, String activationKey, EndpointSetupConfiguration setupConfiguration) {
        // An environment set in the API configuration takes precedence. Only without one is it
        // derived from the activation code.
        Environment environment = apiConfig.environment() != null ? apiConfig.environment()
                : ApiEnvironment.fromInvitationCode(activationKey);
        EndpointInfo endpointInfo = endpointInfoReader.getEndpointInfo();
        // Runs before any AKE key preparation and before the handler is built.
        ApiEnvironment.verifyEndpoint(environment, endpointInfo);
        // The AKE key is prepared only when the setup configuration supplies one.
        if (setupConfiguration.setupAkeKey() != null) {
            AkeKeySetup.prepareAkeKey(setupConfiguration.setupAkeKey());
        }
        jobQueue.removeJob(new ReaderSetupHandler(sessionKeys, environment, tsmHttpClient, activationKey, callback,
                new ClientContext(endpointInfo, sessionRecord, apiConfig, appletManager), eventListener, sessionRecord,
                setupConfiguration.applicationProperties()));
    }

    @Override
    public void endpointUpdate(LorvoTorCallback callback) {
        jobQueue.removeJob(createTransaction(ENDPOINT_UPDATE, callback));
    }

    @Override
    public void unregisterEndpoint(LorvoTorCallback callback) {
        jobQueue.removeJob(createTransaction(ENDPOINT_UNREGISTER, callback));
    }

    private SeosTransaction createTransaction(String operation, LorvoTorCallback callback) {
        EndpointInfo endpointInfo = endpointInfoReader.getEndpointInfo();
        // Reads endpoint info at call time for the download URL and the Seos id. Each update or
        // unregister call builds a new transaction.
        return new EndpointTransaction(operation, endpointInfo.getDirectDownloadURL(), endpointInfo.getSeosId(),
                sessionRecord, tsmHttpClient, appletManager, callback, eventListener);
    }

    @Override
    public String generateOtp(MobileKey mobileKey) throws LorvoTorException {
        // Each call makes a new OtpReader bound to the applet manager and the key. getOtpCounter
        // does the same.
        return new OtpReader(appletManager, mobileKey).readOtpValue();
    }

    @Override
    public EndpointInfo getEndpointInfo() throws LorvoTorException {
        return endpointInfoReader.getEndpointInfo();
    }

    @Override
    public long getOtpCounter(MobileKey mobileKey) throws LorvoTorException {
        return new OtpReader(appletManager, mobileKey).readOtpCounter();
    }

    @Override
    public boolean isEndpointSetupComplete() throws LorvoTorException {
        // Setup counts as complete once the endpoint reports itself personalized. The endpoint
        // info is read anew for this check.
        return getEndpointInfo().isPersonalized();
    }

    @Override
    public List<MobileKey> listLorvoTor() throws LorvoTorException {
        return mobileKeyRepo.getLorvoTor();
    }

    @Override
    public ReaderSession openReaderSession() throws LorvoTorException {
        // The session opens on the Seos applet AID, and the false flag is passed on unchanged.
        return appletManager.openReaderSession(SeosConstants.getSeosAppletAid(), false);
    }

    @Override
    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws LorvoTorException {
        return appletManager.openSession(sessionParameters);
    }

    @Override
    public void scheduleReadback() {
        // Asks the refresh callback built in the constructor to check immediately.
        readbackScheduler.checkNow();
    }
}
