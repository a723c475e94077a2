/*
 * Converts stored Realm entities into the DTOs that the rest of the app uses. A site is rebuilt
 * with its nested system, customer and links, and can also be reduced to a short
 * SiteSystemDetails. Devices and stored locks become LocksUpdatersDto, and a stored credential
 * becomes a SeosCredential. No method checks for null, so a null argument, or a missing system or
 * customer in toSiteDto, throws NullPointerException.
 */
package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import android.util.Log;

import com.assaabloy.stg.msf.config.android.customer.customers.CustomerDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.credential.RealmCredential;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.PersistenceDevice;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.RealmLockAndUpdaterDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteDto;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.home.systems.SystemDto;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;

import java.util.ArrayList;

public final class DtoConverter {

    /**
     * Copies the id, name and pending configuration count, then builds a SystemDto and its
     * CustomerDto from the stored system. Each stored RealmLink becomes a Link with the same rel
     * and href, in stored order.
     */
    public static SiteDto toSiteDto(RealmSiteDto realmSiteDto) {
        SiteDto siteDto = new SiteDto();


        siteDto.setId(realmSiteDto.getId());
        siteDto.setName(realmSiteDto.getName());
        siteDto.setPendingInstallations(realmSiteDto.getPendingConfiguration());
        SystemDto systemDto = new SystemDto();
        // getRealmSystems() and its getCustomer() must be non-null here; SitesTransaction in
        // RealmStorage sets both when it writes a site.
        systemDto.setId(realmSiteDto.getRealmSystems().getId());
        systemDto.setName(realmSiteDto.getRealmSystems().getName());
        CustomerDto customerDto = new CustomerDto();
        customerDto.setId(realmSiteDto.getRealmSystems().getCustomer().getId());
        customerDto.setName(realmSiteDto.getRealmSystems().getCustomer().getName());
        systemDto.setCustomer(customerDto);
        siteDto.setSystem(systemDto);
        ArrayList<Link> links = new ArrayList<>();
        // An empty stored link list gives the site an empty links list rather than null.
        for (RealmLink link : realmSiteDto.getRealmLink()) {
            links.add(new Link(link.getRel(),link.getHref()));
        }

        siteDto.setLinks(links);
        return siteDto;

    }

    /*Converts persistence device to locker updaterdto*/
    public static LocksUpdatersDto fromPersistenceDevice(PersistenceDevice device) {

        // The device's configuration status is written both to the DTO status and to a fresh
        // DeviceConfigurationDetails, so both places report the same value. The lock type fills
        // the configuration type.
        LocksUpdatersDto locksUpdatersDto = new LocksUpdatersDto();
        locksUpdatersDto.setSystemId(device.getSystemId());
        locksUpdatersDto.setSiteId(device.getSiteId());
        locksUpdatersDto.setId(device.getDeviceId());
        locksUpdatersDto.setConfigurationType(device.getLockType());
        locksUpdatersDto.setStatus(device.getConfigurationStatus());
        locksUpdatersDto.setName(device.getDeviceName());

        DeviceConfigurationDetails details = new DeviceConfigurationDetails();
        details.setConfigurationStatus(device.getConfigurationStatus());
        locksUpdatersDto.setDeviceConfigurationDetails(details);
        return locksUpdatersDto;
    }

    /**
     * Copies the stored lock or updater field by field. The device type becomes the configuration
     * type, the cylinder number becomes the upstream id, and the last installed time becomes the
     * installed time.
     */
    public static LocksUpdatersDto fromRealmLockAndUpdater(RealmLockAndUpdaterDto realmLockAndUpdaterDto) {
        LocksUpdatersDto lockAndUpdaterDto = new LocksUpdatersDto();
        lockAndUpdaterDto.setId(realmLockAndUpdaterDto.getId());
        lockAndUpdaterDto.setConfigurationType(realmLockAndUpdaterDto.getDeviceType());
        lockAndUpdaterDto.setName(realmLockAndUpdaterDto.getName());
        lockAndUpdaterDto.setStatus(realmLockAndUpdaterDto.getStatus());
        lockAndUpdaterDto.setDoorId(realmLockAndUpdaterDto.getDoorId());
        lockAndUpdaterDto.setDescription(realmLockAndUpdaterDto.getDescription());
        lockAndUpdaterDto.setInstalledTime(realmLockAndUpdaterDto.getLastInstalledTime());
        lockAndUpdaterDto.setSiteId(realmLockAndUpdaterDto.getSiteId());
        lockAndUpdaterDto.setUpStreamId(realmLockAndUpdaterDto.getCylinderNumber());
        lockAndUpdaterDto.setFirmwareVersion(realmLockAndUpdaterDto.getUrl());
        lockAndUpdaterDto.setLastUpdate(realmLockAndUpdaterDto.getFirmwareVersion());
        return lockAndUpdaterDto;
    }

    /**
     * Sets only the site id, name and pending configuration count; every other field of the result
     * keeps its default.
     */
    public static SiteSystemDetails toSiteSystemDetails(RealmSiteDto realmSiteDto) {
        SiteSystemDetails siteDto = new SiteSystemDetails();
        siteDto.setSiteId(realmSiteDto.getId());
        siteDto.setSiteName(realmSiteDto.getName());
        siteDto.setNumberOfInstallations(realmSiteDto.getPendingConfiguration());
        return siteDto;

    }

    /**
     * Both setup card values are written to the error log first. The setup card request id becomes
     * the credential id and the setup card status becomes its status. The revoke URL goes into a
     * single Link whose rel is the literal string "rel".
     */
    public static SeosCredential toCredentialDetails(RealmCredential realmCredential) {


        SeosCredential seosCredential = new SeosCredential();
        Log.e("test", "for testing inside RealmCOnverter class====" + realmCredential.getSetupCardStatus());

        Log.e("test", "for testing inside RealmCOnverter class====" + realmCredential.getRequestIDForsetupCardStatus());

        seosCredential.setCredentialId(realmCredential.getRequestIDForsetupCardStatus());

        seosCredential.setStatus(realmCredential.getSetupCardStatus());
        ArrayList<Link> seosCredentialLinks = new ArrayList<>();

        seosCredentialLinks.add(new Link("rel", realmCredential.getRevokeUrl()));

        seosCredential.setLinks(seosCredentialLinks);


        return seosCredential;

    }
}
