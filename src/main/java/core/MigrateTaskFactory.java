/*
 * Creates KeyMigrator instances over two credential sources, a SessionStatusProvider and a
 * CredentialStore2 built on the stored context, and wraps one such migration in a BackgroundTask.
 * Both session-creating overrides build the migrator the same way; the one given a callback passes
 * it on, while createSession passes null. Each call builds fresh sources and a fresh migrator, so
 * migrations share nothing but the context and event listener kept at construction.
 */
package core;

import android.content.Context;
import android.os.AsyncTask;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import app.ble.BackgroundTask;
import app.ble.ClientContext;
import app.ble.Codec;
import app.ble.CredentialSource;
import app.ble.CredentialStore2;
import app.ble.EndpointSessionFactory;
import app.ble.EventListener;
import app.ble.KeyMigrator;
import app.ble.SessionKey;
import app.ble.SessionRecord;
import app.ble.SessionStatusProvider;
import kotlin.Unit;

/**
 * Builds the tasks that move stored credentials to the current storage.
 */
public class MigrateTaskFactory implements EndpointSessionFactory {

    private final Context context;
    private final EventListener eventListener;

    public MigrateTaskFactory(Context context, EventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    /**
     * A new list on each call, always in this order: the session status provider, then the second
     * credential store.
     */
    private List<CredentialSource> credentialSources() {
        return Arrays.<CredentialSource>asList(new SessionStatusProvider(context), new CredentialStore2(context));
    }

    @Override
    public KeyMigrator createSessionWithProperties(LorvoTorCallback callback, Codec codec, ClientContext clientContext, SessionRecord sessionRecord, Queue<SessionKey> keys, List<? extends ApplicationProperty> props) {
        // Only the callback is used; the codec, client context, session record, key queue and
        // properties are ignored.
        return new KeyMigrator(credentialSources(), eventListener, callback);
    }

    @Override
    public KeyMigrator createSession() {
        return new KeyMigrator(credentialSources(), eventListener, null);
    }

    /**
     * Runs the migration on a background thread when executed.
     */
    public AsyncTask<Void, Void, Void> getTask() {
        // The migrator's result is discarded; returning Unit satisfies the Kotlin function type
        // that BackgroundTask takes.
        return new BackgroundTask(() -> {
            createSession().getTaskResult();
            return Unit.INSTANCE;
        });
    }
}
