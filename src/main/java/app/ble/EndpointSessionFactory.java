/*
 * Declares how KeyMigrator sessions are created: either from a callback, codec, contexts, queued
 * session keys and application properties, or with no inputs.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;

import java.util.List;
import java.util.Queue;

public interface EndpointSessionFactory {

    KeyMigrator createSessionWithProperties(LorvoTorCallback callback, Codec codec, ClientContext clientContext, SessionRecord sessionRecord, Queue<SessionKey> keys, List<? extends ApplicationProperty> props);

    KeyMigrator createSession();
}
