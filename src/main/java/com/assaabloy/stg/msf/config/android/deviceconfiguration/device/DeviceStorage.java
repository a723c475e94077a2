/*
 * Stores and reads device and credential data in Realm, using a RealmProvider to get the Realm for
 * a Context. Each public method opens its own Realm, does its work inside a transaction and closes
 * the Realm at the end, so no Realm handle is kept between calls. Devices from a DeviceListDto
 * become PersistenceDevice rows keyed by deviceId and are read back per site as LocksUpdatersDto.
 * Credential rows are created by saveRequestId, updated by saveSetupCardStatus, removed by
 * deleteSetupCard and read by getCredential. openRealm reads the provider field, so instances need
 * the constructor that takes a RealmProvider.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.device;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.base.RealmProvider;
import com.assaabloy.stg.msf.config.android.customer.customerdevices.RealmCustomerLockAndUpdaterDto;
import com.assaabloy.stg.msf.config.android.customer.customers.RealmCustomerDto;
import com.assaabloy.stg.msf.config.android.customer.customersites.RealmCustomerSiteDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.credential.RealmCredential;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.RealmLockAndUpdaterDto;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.DtoConverter;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmSiteDto;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmSystems;
import com.assaabloy.stg.msf.config.android.utils.SortDeviceList;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceStorage {


    /**
     * Supplies Realm instances; stays null when the no-argument constructor is used.
     */
    private RealmProvider service;

    public DeviceStorage() {
    }

    public DeviceStorage(RealmProvider realmProvider) {
        this.service = realmProvider;
    }

    /**
     * Empties seven tables (systems, sites, customers, credentials and the lock/updater tables) in
     * one transaction, so they are all cleared in a single commit. The caller owns the Realm and
     * closes it.
     */
    private void clearAllTables(Realm realm) {
        realm.beginTransaction();
        realm.clear(RealmSystems.class);
        realm.clear(RealmSiteDto.class);
        realm.clear(RealmCustomerDto.class);
        realm.clear(RealmCredential.class);
        realm.clear(RealmLockAndUpdaterDto.class);
        realm.clear(RealmCustomerLockAndUpdaterDto.class);
        realm.clear(RealmCustomerSiteDto.class);
        realm.commitTransaction();
    }

    private Realm openRealm(Context context) {
        return service.getRealm(context);
    }

    /**
     * Returns every stored device whose siteId equals the argument, converted by DtoConverter, or
     * an empty list when none match. The literal "siteId" must match the PersistenceDevice field
     * name, and the read runs inside a transaction that is committed unchanged.
     */
    public List<LocksUpdatersDto> getLocksUpdatersBySite(String siteId, Context context) {


        List<LocksUpdatersDto> locksUpdatersList;

        Realm realm =  openRealm(context);
        realm.beginTransaction();
        RealmResults<PersistenceDevice> devicePersistence =
                realm.where(PersistenceDevice.class)
                        .equalTo("siteId", siteId)
                        .findAll();

        locksUpdatersList = new ArrayList<>();

        if(devicePersistence != null && !devicePersistence.isEmpty()) {

            for(PersistenceDevice result : devicePersistence) {
                locksUpdatersList.add(DtoConverter.fromPersistenceDevice(result));
            }

        }
        realm.commitTransaction();
        realm.close();
        return locksUpdatersList;
    }

    /**
     * Any exception thrown while clearing is discarded, and the Realm is closed either way.
     */
    public void clearDatabase(Context context) {
        Realm realm =  openRealm(context);
        try {
            clearAllTables(realm);
        } catch (Exception e) {
        } finally {
            realm.close();
        }
    }

    /**
     * Sorts the devices and upserts them in one transaction. Because PersistenceDevice is keyed by
     * deviceId, a device already stored under that id is overwritten rather than added twice. The
     * finally block closes the Realm even if the transaction throws.
     */
    public void saveDevices(DeviceListDto deviceList, Context context) {
        Realm realm =  openRealm(context);
        try {
            realm.executeTransaction(new SaveDevicesTransaction(deviceList.getDevices()));
        } finally {
            realm.close();
        }
    }

    /**
     * Sets revokeUrl and setupCardStatus on the first credential row only. When no row exists, the
     * transaction commits with nothing written.
     */
    public void saveSetupCardStatus(String requestId, String setupCartStatus, String revokeUrl, Context context) {
        // Catches an IllegalStateException from opening, updating or closing the Realm; it is
        // logged and not rethrown.
        try {
            Realm realm = openRealm(context);
            try {
                // Read before the transaction opens; the managed row it returns can only be
                // changed after beginTransaction.
                RealmCredential credential = realm.where(RealmCredential.class).findFirst();
                realm.beginTransaction();
                if (credential != null) {
                    credential.setRevokeUrl(revokeUrl);
                    credential.setSetupCardStatus(setupCartStatus);
                    realm.copyToRealmOrUpdate(credential);
                }
                realm.commitTransaction();
            } finally {
                // Still open only when the update threw; it is cancelled before the Realm closes.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }catch (IllegalStateException e){
            Log.d("test","already db is updated");
        }
    }
    /**
     * Deletes every stored credential row in a single transaction.
     */
    public void deleteSetupCard(Context context){
        Log.e("test","*************Delete setupcard from db*********************");
            Realm realm =openRealm(context);
            realm.beginTransaction();
            RealmResults<RealmCredential> results = realm.where(RealmCredential.class).findAll();
            results.clear();
            realm.commitTransaction();
            realm.close();
    }

    /**
     * Inserts a new credential row holding the request id; Realm runs the transaction and commits
     * it.
     */
    public void saveRequestId(String requestId, Context context) {
        Realm realm =  openRealm(context);
        realm.executeTransaction(new SaveRequestIdTransaction(requestId));
        realm.close();
    }


    /**
     * Converts each stored credential row with DtoConverter and returns null when the table is
     * empty. The read runs inside a transaction that is committed unchanged.
     */
    public SeosCredential getCredential(Context context) {

        Realm realm =  openRealm(context);
        realm.beginTransaction();

        RealmResults<RealmCredential> credentialResult = realm.where(RealmCredential.class).findAll();

        SeosCredential seosCredentialDetails = null;

        // the last stored credential wins
        if(credentialResult != null && !credentialResult.isEmpty()) {

            for(RealmCredential result : credentialResult) {
                seosCredentialDetails = DtoConverter.toCredentialDetails(result);
            }

        }
        realm.commitTransaction();
        realm.close();
        return seosCredentialDetails;
    }

    /**
     * Upserts each device as a PersistenceDevice. The constructor sorts the given list in place
     * with SortDeviceList; DeviceListDto's own list keeps its order because getDevices hands out a
     * copy.
     */
    private static class SaveDevicesTransaction implements Realm.Transaction {

        private final List<DeviceDto> devices;

        public SaveDevicesTransaction(List<DeviceDto> devices) {
            this.devices = devices;
            Collections.sort(devices, new SortDeviceList());
        }

        @Override
        public void execute(Realm realm) {

            // Rows are written in sorted order, so if two entries share a deviceId, the later one
            // is the row that remains.
            for(DeviceDto sysDevice : devices) {
                realm.copyToRealmOrUpdate(sysDevice.toPersistenceDevice());
            }
        }
    }

    /**
     * Creates one credential row and sets its primary key to the request id.
     */
    public class SaveRequestIdTransaction implements Realm.Transaction {

        private final String requestId;

        public SaveRequestIdTransaction(String requestId) {
            this.requestId = requestId;
            Log.e("test","saving requestid url for setup card status"+requestId);

        }

        @Override
        public void execute(Realm realm) {
            Log.e("test","saving requestid url for setup card status");
            RealmCredential getCredential = realm.createObject(RealmCredential.class);
            getCredential.setRequestIDForsetupCardStatus(requestId);
            realm.copyToRealmOrUpdate(getCredential);
        }
    }

}
