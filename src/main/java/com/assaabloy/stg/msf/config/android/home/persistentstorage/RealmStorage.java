/*
 * Reads and writes the app's Realm database through a RealmProvider, covering sites with their
 * systems and customers, site summaries, and installed locks and updaters. Every method except
 * openRealm opens its own Realm, works in at most one transaction and closes the Realm before
 * returning. Reads are converted to plain DTOs through DtoConverter, so no managed object is
 * returned. saveSites writes sites through SitesTransaction, and updateSiteSummary later adds
 * links and a pending count to a site that already exists.
 */
package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import android.content.Context;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.customer.customers.CustomerDto;
import com.assaabloy.stg.msf.config.android.customer.customers.RealmCustomerDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.RealmLockAndUpdaterDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSummaryDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.home.systems.SystemDto;
import com.assaabloy.stg.msf.config.android.utils.SortSiteList;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*Access to repository*/
public class RealmStorage {

    private final RealmProvider realmProvider;


    public RealmStorage(RealmProvider realmProvider) {
        this.realmProvider = realmProvider;
    }


    /**
     * Commits any transaction already open on this Realm first, because Realm does not allow
     * nested transactions and executeTransaction would otherwise throw.
     */
    private void writeSites(List<SiteDto> sites, Context context) {
        Realm realm = openRealm(context);
        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
        // The SitesTransaction constructor sorts the caller's list in place with SortSiteList, so
        // the caller also sees its list reordered.
        SitesTransaction transaction = new SitesTransaction(sites);
        realm.executeTransaction(transaction);
        realm.close();
    }


    public void saveSites(List<SiteDto> sites, Context context) {
        writeSites(sites, context);
    }

    /**
     * Converts every stored site inside a transaction and returns plain objects that stay usable
     * after the Realm is closed. With no stored sites the result is an empty list, never null.
     */
    public List<SiteDto> loadSites(Context context) {

        Realm realm = openRealm(context);
        realm.beginTransaction();
        RealmResults<RealmSiteDto> siteDtos = realm.where(RealmSiteDto.class).findAll();
        List<SiteDto> sites = new ArrayList<>();
        if (siteDtos != null && !siteDtos.isEmpty()) {
            for (RealmSiteDto realmSiteDto : siteDtos) {
                sites.add(DtoConverter.toSiteDto(realmSiteDto));
            }
        }
        realm.commitTransaction();
        realm.close();
        return sites;
    }


    /**
     * Matches lockType exactly. saveInstalledLock stores "INSTALLED", so passing that value
     * returns installed locks. No match gives an empty list.
     */
    public List<LocksUpdatersDto> loadLocksByLockType(String lockType, Context context) {

        Realm realm = openRealm(context);
        realm.beginTransaction();
        RealmResults<RealmLockAndUpdaterDto> lockAndUpdaterDtos = realm.where(RealmLockAndUpdaterDto.class).equalTo("lockType", lockType).findAll();
        List<LocksUpdatersDto> locksUpdatersDtoList = new ArrayList<>();
        if (lockAndUpdaterDtos != null && !lockAndUpdaterDtos.isEmpty()) {
            for (RealmLockAndUpdaterDto realmLockAndUpdaterDto : lockAndUpdaterDtos) {
                locksUpdatersDtoList.add(DtoConverter.fromRealmLockAndUpdater(realmLockAndUpdaterDto));
            }
        }

        realm.commitTransaction();
        realm.close();
        return locksUpdatersDtoList;
    }

    /**
     * Returns the first site with the given id, or null when there is none.
     */
    public SiteSystemDetails loadSiteSystemDetails(String id, Context context) {
        Realm realm = openRealm(context);
        realm.beginTransaction();
        RealmResults<RealmSiteDto> siteDtos = realm.where(RealmSiteDto.class).equalTo("id", id).findAll();
        SiteSystemDetails siteDto = null;
        if (siteDtos != null && !siteDtos.isEmpty()) {
            siteDto = DtoConverter.toSiteSystemDetails(siteDtos.get(0));
        }
        realm.commitTransaction();
        realm.close();
        return siteDto;
    }



    /**
     * Writes each SiteDto as a RealmSiteDto with its system and customer, using
     * copyToRealmOrUpdate so that rows are upserted by primary key.
     */
    public class SitesTransaction implements Realm.Transaction {

        private List<SiteDto> sites;

        public SitesTransaction(List<SiteDto> sites) {
            this.sites = sites;
            Collections.sort(sites, new SortSiteList());

        }

        @Override
        public void execute(Realm realm) {
            // A null or empty list writes nothing.
            if (this.sites == null || this.sites.isEmpty()) {
                return;
            }
            for (SiteDto siteDto : sites) {
                RealmSiteDto realmSiteDto = new RealmSiteDto();
                realmSiteDto.setId(siteDto.getId());
                realmSiteDto.setName(siteDto.getName());
                RealmSystems realmSystems = new RealmSystems();
                RealmCustomerDto realmCustomers = new RealmCustomerDto();
                // getSystem() and its getCustomer() are dereferenced without checks, so every SiteDto needs both.
                SystemDto systemDto = siteDto.getSystem();
                realmSystems.setId(systemDto.getId());
                realmSystems.setName(systemDto.getName());
                realmSystems.setEnabled(systemDto.isEnabled());
                realmSystems.setActive(systemDto.isActive());
                realmSystems.setEnableAccessLogs(systemDto.isAccessLogsEnabled());
                CustomerDto customerDto = systemDto.getCustomer();
                realmCustomers.setId(customerDto.getId());
                realmCustomers.setName(customerDto.getName());
                // Customer, system and site are each upserted by primary key, so sites that share
                // a system or customer id end up pointing at one stored row for that id.
                realm.copyToRealmOrUpdate(realmCustomers);
                realmSystems.setCustomer(realmCustomers);
                realm.copyToRealmOrUpdate(realmSystems);
                realmSiteDto.setRealmSystems(realmSystems);


                realm.copyToRealmOrUpdate(realmSiteDto);


            }
        }
    }



    /**
     * Finds the site by the summary's site id; if there is none, nothing is written and the Realm
     * is only closed. Otherwise, in one transaction, each summary link is upserted and appended
     * after the site's existing links, and the pending count is replaced.
     */
    public void updateSiteSummary(SiteSummaryDto siteSummary, Context context
    ) {
        Realm realm = openRealm(context);

        RealmSiteDto realmSiteDto =
                realm.where(RealmSiteDto.class)
                        .equalTo("id", siteSummary.getSiteKey().getSiteId())
                        .findFirst();

        if (realmSiteDto != null) {
            realm.beginTransaction();
            for (Link link : siteSummary.getLinks()) {
                RealmLink realmLink = new RealmLink(link.getRel(), link.getHref());
                realm.copyToRealmOrUpdate(realmLink);
                realmSiteDto.getRealmLink().add(realmLink);
            }
            realmSiteDto.setPendingConfiguration(siteSummary.getPendingConfigurations());
            realm.copyToRealmOrUpdate(realmSiteDto);

            realm.commitTransaction();
        }
        realm.close();

    }

    /**
     * Queries all locks or updaters with the given id before the transaction opens, then clears
     * the results inside it, which deletes those rows.
     */
    public void clearLockAndUpdaterById(String id, Context sitePrimaryActivity) {

        Realm realm = openRealm(sitePrimaryActivity);
        RealmResults<RealmLockAndUpdaterDto> results = realm.where(RealmLockAndUpdaterDto.class).equalTo("id", id).findAll();
        realm.beginTransaction();
        results.clear();
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Upserts by hand: an existing row with deviceId is updated in place, and otherwise a new row
     * is created. Either way lockType becomes "INSTALLED", the value loadLocksByLockType matches,
     * and url fills both name and url.
     */
    public void saveInstalledLock(String status, String url, String deviceId, String cylinderNumber, String siteId, String deviceType, String firmwareVersion,
                                  Context sitePrimaryActivity) {

        Realm realm = openRealm(sitePrimaryActivity);
        RealmLockAndUpdaterDto lockAndUpdaterDto = realm.where(RealmLockAndUpdaterDto.class).equalTo("id", deviceId).findFirst();
        realm.beginTransaction();
        if (lockAndUpdaterDto != null) {
            lockAndUpdaterDto.setLockType("INSTALLED");
            lockAndUpdaterDto.setId(deviceId);
            lockAndUpdaterDto.setStatus(status);
            lockAndUpdaterDto.setName(url);
            lockAndUpdaterDto.setUrl(url);
            lockAndUpdaterDto.setSiteId(siteId);
            lockAndUpdaterDto.setDeviceType(deviceType);
            lockAndUpdaterDto.setCylinderNumber(cylinderNumber);
            lockAndUpdaterDto.setFirmwareVersion(firmwareVersion);
        } else {
            // createObject makes a managed row inside the open transaction, so the fields set next
            // are saved at commit.
            RealmLockAndUpdaterDto realmLockAndUpdaterDto = realm.createObject(RealmLockAndUpdaterDto.class);
            realmLockAndUpdaterDto.setId(deviceId);
            realmLockAndUpdaterDto.setLockType("INSTALLED");
            realmLockAndUpdaterDto.setStatus(status);
            realmLockAndUpdaterDto.setName(url);
            realmLockAndUpdaterDto.setUrl(url);
            realmLockAndUpdaterDto.setSiteId(siteId);
            realmLockAndUpdaterDto.setDeviceType(deviceType);
            realmLockAndUpdaterDto.setCylinderNumber(cylinderNumber);
            realmLockAndUpdaterDto.setFirmwareVersion(firmwareVersion);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Each call asks the provider for a Realm. The caller owns it and must close it, as the other
     * methods here do.
     */
    public Realm openRealm(Context context) {
        return realmProvider.getRealm(context);
    }
}
