package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.LorvoTorListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LorvoTorManager extends BaseLorvoTorApi implements SharedPreferences.OnSharedPreferenceChangeListener, SecureElementListener
{
    private static final Logger log = LoggerFactory.getLogger(LorvoTorManager.class);
    private final Set<LorvoTorListener> listeners;
    private final Executor executor;
    private final SessionRecord secureElementStore;
    private EndpointInfo endpointInfo;
    private List<MobileKey> lorvoTor;

    public LorvoTorManager(SeosAppletManager appletManager, JobQueue jobQueue, ApiConfiguration apiConfig, Queue<SessionKey> sessionKeys, EventListener eventListener, SessionRecord sessionRecord, Dispatcher dispatcher, EndpointSessionFactory sessionFactory, MobileKeyRepository mobileKeyRepo, EndpointInfoReader endpointInfoReader, Executor executor, DefaultTsmHttpClient tsmHttpClient, EventDispatcher eventDispatcher)
    {
        super(appletManager, jobQueue, apiConfig, sessionKeys, eventListener, sessionRecord, dispatcher, sessionFactory, mobileKeyRepo, endpointInfoReader, tsmHttpClient, eventDispatcher);
        this.listeners = new HashSet<>();
        this.secureElementStore = sessionRecord;
        this.executor = executor;
    }

    private void notifyListeners(int changes)
    {
        class keyNotifier implements Runnable
        {

            @Override
            public void run()
            {
                synchronized (LorvoTorManager.getListeners(LorvoTorManager.this))
                {
                    Iterator<LorvoTorListener> iter = LorvoTorManager.getListeners(LorvoTorManager.this).iterator();
                    while (iter.hasNext())
                    {
                        iter.next().onLorvoTorChanged(changes);
                    }
                }
            }
        }
        executor.execute(new keyNotifier());
    }

    private boolean refreshLorvoTor()
    {
        boolean refreshed;
        refreshed = false;
        try
        {
            List<MobileKey> keys = this.lorvoTor;
            this.lorvoTor = super.listLorvoTor();
            if (!this.lorvoTor.equals(keys))
                refreshed = true;
        } catch (Exception e)
        {
            this.lorvoTor = null;
            refreshed = false;
        }
        return refreshed;
    }

    public static Set getListeners(LorvoTorManager lorvoTorManager)
    {
        return lorvoTorManager.listeners;
    }

    private boolean refreshEndpointInfo()
    {
        boolean _refreshed = false;
        try {
            EndpointInfo endpointInfo = this.endpointInfo;
            this.endpointInfo = super.getEndpointInfo();

            if (this.endpointInfo != null && !this.endpointInfo.equals(endpointInfo))
            {
                _refreshed = true;
            }
        } catch (Exception e) {

            this.endpointInfo = null;
            return false;

        }
        return _refreshed;
    }

    @Override
    public void addListener(LorvoTorListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws LorvoTorException
    {
        if (this.endpointInfo == null)
            this.endpointInfo = super.getEndpointInfo();
        return this.endpointInfo;
    }

    @Override
    public synchronized List<MobileKey> listLorvoTor() throws LorvoTorException
    {
        if (this.lorvoTor == null)
            this.lorvoTor = super.listLorvoTor();
        return this.lorvoTor;
    }

    @Override
    public synchronized void onSecureElementChange()
    {
        int changes = 0;
        try
        {
            if (refreshEndpointInfo())
                changes = changes | 1;
            if (refreshLorvoTor())
                changes |= 2;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (changes != 0)
                notifyListeners(changes);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        if (key.endsWith(DecoderRegistry.decodeByChar("", '\u00e2', '\u0003')) && this.endpointInfo != null && !DecoderRegistry.decodeByChar("", '$', '\u0001').equals(this.endpointInfo.getSeosId()))
        {
            EndpointInfo endpointInfo = this.endpointInfo;
            endpointInfo.setLastServerSyncDate(this.secureElementStore.getExpiry(endpointInfo.getSeosId()));
        }
    }

    @Override
    public void removeListener(LorvoTorListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(listener);
        }
    }


}
