/*
 * Realm row for a credential, keyed by the request id used for setup card status. DeviceStorage
 * inserts it with only that key set, later fills revokeUrl and setupCardStatus on the first row,
 * and converts rows into a SeosCredential.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.credential;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmCredential extends RealmObject {
    /**
     * Primary key, so two rows cannot share a request id.
     */
    @PrimaryKey
    private String requestIDForsetupCardStatus;

    private String revokeUrl;

    private String setupCardStatus;

    public String getRequestIDForsetupCardStatus() {
        return requestIDForsetupCardStatus;
    }

    public String getRevokeUrl() {
        return revokeUrl;
    }

    public String getSetupCardStatus(){
        return  setupCardStatus;
    }

    public void setRequestIDForsetupCardStatus(String requestIDForsetupCardStatus) {
        this.requestIDForsetupCardStatus = requestIDForsetupCardStatus;
    }

    public void setRevokeUrl(String revokeUrl) {
        this.revokeUrl = revokeUrl;
    }

    public void setSetupCardStatus(String setupCardStatus){
        this.setupCardStatus = setupCardStatus;
    }

}
