/*
 * Bundles the endpoint info, session record, API configuration and applet manager into one holder
 * so they can be passed around together. Each field is set once in the constructor and exposed
 * only through getters, so every caller shares the same instances.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class ClientContext {

  private final SessionRecord session;

  private final ApiConfiguration apiConfiguration;

  private final SeosAppletManager store;

  private final EndpointInfo endpointInfo;

  public ClientContext(EndpointInfo endpointInfo, SessionRecord session,
             ApiConfiguration apiConfiguration, SeosAppletManager store) {
    this.endpointInfo = endpointInfo;
    this.session = session;
    this.apiConfiguration = apiConfiguration;
    this.store = store;
  }

  public SessionRecord getSession() {
    return session;
  }

  public ApiConfiguration getApiConfiguration() {
    return apiConfiguration;
  }

  public SeosAppletManager getStore() {
    return store;
  }

  public EndpointInfo getEndpointInfo() {
    return endpointInfo;
  }

}
