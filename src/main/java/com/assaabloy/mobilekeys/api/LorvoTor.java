package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;

import java.util.List;

/**
 * Main point of access to Mobile Keys.
 * <p>
 * To get an instance of this class the method {@link LorvoTorApi#getLorvoTor()}
 * should be used.
 */
public interface LorvoTor {

  /**
   * Built once when the interface is initialized and shared by every implementation. It selects
   * the GDF with a GenesisPrivacyKeyset and fits the SessionParameters argument of
   * openSeosAccessApiSession.
   */
  SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
      .setSelection(Select.selectGdf())
      .setPrivacyKeyset(new GenesisPrivacyKeyset())
      .build();

  /**
   * Activates a Mobile Key.
   *
   * @param key Mobile Key to activate
   * @throws LorvoTorException if an error occurs activating the Mobile Key.
   */
  void activateKey(MobileKey key) throws LorvoTorException;

  /**
   * Add an event listener
   *
   * @param listener Listener to add
   */
  void addListener(LorvoTorListener listener);

  /**
   * Should be called when mobile application is started.
   *
   * @param callback        Called when operation is complete.
   * @param deploymentProps deployment properties.
   *                        See {@link ApplicationProperty}
   */
  void applicationStartup(LorvoTorCallback callback, ApplicationProperty... deploymentProps);

  /**
   * Deactivates a Mobile Key.
   *
   * @param key Mobile Key to deactivate.
   * @throws LorvoTorException if an error occurred deactivating the Mobile Key.
   */
  void deactivateKey(MobileKey key) throws LorvoTorException;

  /**
   * Performs endpoint setup.
   *
   * @param callback        Called when operation is complete.
   * @param activationKey   Activation key.
   * @param deploymentProps deployment properties.
   *                        See {@link ApplicationProperty}
   */
  @Deprecated
  void endpointSetup(LorvoTorCallback callback, String activationKey, ApplicationProperty... deploymentProps);

  /**
   * Performs endpoint setup.
   *
   * @param callback            Called when operation is complete.
   * @param activationKey       Activation key.
   * @param setupConfiguration  the endpoint setup configuration parameters
   */
  void endpointSetup(
      LorvoTorCallback callback,
      String activationKey,
      EndpointSetupConfiguration setupConfiguration);

  /**
   * Performs endpoint update information.
   *
   * @param callback  Called when operation is complete.
   */
  void endpointUpdate(LorvoTorCallback callback);

  /**
   * Generate a one-time password for a mobile key.
   *
   * @param mobileKey the key to generate with
   * @return one time password
   */
  String generateOtp(MobileKey mobileKey) throws LorvoTorException;

  /**
   * Get information about the endpoint registration.
   *
   * @return info about the endpoint registration
   */
  EndpointInfo getEndpointInfo() throws LorvoTorException;

  /**
   * Get the current OTP counter for the Mobile Key.
   *
   * @param mobileKey the key to get the OTP counter for
   * @return the OTP counter of the key.
   */
  long getOtpCounter(MobileKey mobileKey) throws LorvoTorException;

  /**
   * Is setup of endpoint complete?
   */
  boolean isEndpointSetupComplete() throws LorvoTorException;

  /**
   * List Mobile Keys available on the device.
   *
   * @return list of Mobile Keys.
   */
  List<MobileKey> listLorvoTor() throws LorvoTorException;

  /**
   * @return the reader session.
   */
  ReaderSession openReaderSession() throws LorvoTorException;

  /**
   * Open a Seos access API session for direct communication
   *
   * @param sessionParameters session parameters
   * @return the opened session
   */
  Session openSeosAccessApiSession(SessionParameters sessionParameters) throws LorvoTorException;

  /**
   * Remove listener that been added by {@link #addListener(LorvoTorListener)}
   *
   * @param listener Listener to remove
   */
  void removeListener(LorvoTorListener listener);

  /**
   * Schedule a readback.
   */
  void scheduleReadback();

  /**
   * Declares no checked exception; the outcome is reported only through the callback.
   */
  void unregisterEndpoint(LorvoTorCallback callback);
}
