/*
 * Exercises RealmStorage and DeviceStorage, each built on its own RealmProvider, over the same
 * Realm data. Sites are saved and updated by id, a site summary is merged into its site, installed
 * locks are replaced by device id and removed, and devices are replaced by key. The single setup
 * card is stored, read and deleted. clear runs DeviceStorage.clearDatabase before every test, and
 * the first test shows this also empties the sites RealmStorage wrote.
 */
package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceStorage;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSummaryDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the app keeps in Realm (the in-memory stand-in), through RealmStorage and DeviceStorage. */
@RunWith(RobolectricTestRunner.class)
public class RealmStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Separate providers, yet clearDatabase through devices empties sites saved through storage,
     * so both reach the same data.
     */
    private final RealmStorage storage = new RealmStorage(new RealmProvider());
    private final DeviceStorage devices = new DeviceStorage(new RealmProvider());
    private final Gson gson = new Gson();

    @Before
    public void clear() {
        devices.clearDatabase(context);
    }

    /**
     * The TypeToken keeps the generic List<SiteDto> type, so Gson builds SiteDto elements rather
     * than maps.
     */
    private List<SiteDto> sites(String json) {
        return gson.fromJson(json, new TypeToken<List<SiteDto>>() { }.getType());
    }

    @Test
    public void sitesAreUpdatedBySiteIdFoundAndCleared() {
        // System and customer JSON shared by both sites.
        String system = "\"system\":{\"id\":\"sys-1\",\"name\":\"Office\",\"customer\":{\"id\":\"c-1\",\"name\":\"Harbour\"}}";
        storage.saveSites(sites("[{\"id\":\"s-1\",\"name\":\"Main\"," + system + "},{\"id\":\"s-2\",\"name\":\"Annex\"," + system + "}]"), context);
        // Saving only s-1 again renames it and leaves s-2 in place, so the count below stays 2.
        storage.saveSites(sites("[{\"id\":\"s-1\",\"name\":\"Main Building\"," + system + "}]"), context);
        // Keyed by siteKey.siteId, so the pending count 3 lands on s-1.
        storage.updateSiteSummary(gson.fromJson("{\"siteKey\":{\"siteId\":\"s-1\"},\"pendingConfigurations\":\"3\","
                + "\"links\":[{\"rel\":\"allConfigurableDevices\",\"href\":\"https://h.example/s-1/devices\"}]}", SiteSummaryDto.class), context);

        assertEquals(2, storage.loadSites(context).size());
        assertEquals("Main Building", storage.loadSiteSystemDetails("s-1", context).getSiteName());
        assertEquals("3", storage.loadSiteSystemDetails("s-1", context).getNumberOfInstallations());
        // An unknown site id gives null, not an empty object.
        assertNull(storage.loadSiteSystemDetails("s-9", context));

        devices.clearDatabase(context);
        assertTrue(storage.loadSites(context).isEmpty());
    }

    @Test
    public void installedLockIsUpdatedByIdAndDeleted() {
        storage.saveInstalledLock("FAILED", "url-1", "d-1", "cyl-1", "s-1", "PULSE", "1.0", context);
        // Same device id d-1 as the line above, so this replaces the FAILED entry; d-2 below is
        // new, giving two entries.
        storage.saveInstalledLock("CONFIGURED", "url-1", "d-1", "cyl-1", "s-1", "PULSE", "1.1", context);
        storage.saveInstalledLock("CONFIGURED", "url-2", "d-2", "cyl-2", "s-1", "PULSE", "1.1", context);

        // Locks saved through saveInstalledLock load under the type INSTALLED.
        List<LocksUpdatersDto> installed = storage.loadLocksByLockType("INSTALLED", context);
        assertEquals(2, installed.size());
        // Both remaining entries are CONFIGURED, so this holds in either order; it shows the
        // FAILED entry was replaced.
        assertEquals("CONFIGURED", installed.get(0).getStatus());

        storage.clearLockAndUpdaterById("d-1", context);
        installed = storage.loadLocksByLockType("INSTALLED", context);
        assertEquals(1, installed.size());
        assertEquals("d-2", installed.get(0).getId());
    }

    @Test
    public void devicesAndSetupCardAreUpdatedFoundAndDeleted() {
        // %s takes the status; the device key stays d-1 in both saves.
        String device = "{\"devices\":[{\"name\":\"Front Door\",\"type\":\"PULSE\",\"key\":{\"systemId\":\"sys-1\",\"siteId\":\"s-1\",\"deviceId\":\"d-1\"},"
                + "\"configuration\":{\"configurationStatus\":\"%s\"}}]}";
        devices.saveDevices(gson.fromJson(String.format(device, "PENDING_CONFIGURATION"), DeviceListDto.class), context);
        // The same key again replaces the device, so one device remains with the later status.
        devices.saveDevices(gson.fromJson(String.format(device, "CONFIGURED"), DeviceListDto.class), context);
        List<LocksUpdatersDto> site = devices.getLocksUpdatersBySite("s-1", context);
        assertEquals(1, site.size());
        assertEquals("CONFIGURED", site.get(0).getStatus());
        assertTrue(devices.getLocksUpdatersBySite("s-2", context).isEmpty());

        // The request id is stored first; saveSetupCardStatus then adds the status and revoke URL
        // to that card.
        devices.saveRequestId("https://h.example/cards/1", context);
        devices.saveSetupCardStatus("https://h.example/cards/1", "ISSUED", "https://h.example/cards/1/revoke", context);
        assertEquals("ISSUED", devices.getCredential(context).getStatus());
        devices.deleteSetupCard(context);
        assertNull(devices.getCredential(context));
    }
}
