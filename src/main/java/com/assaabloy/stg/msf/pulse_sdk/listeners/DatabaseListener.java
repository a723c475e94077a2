/*
 * Callbacks for deleting and saving records and updating device and setup card status;
 * updateDeviceStatusInDB takes untyped varargs.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

public interface DatabaseListener {

  void deleteData(String message);
  void deleteSetupCardDetail();
  void saveIssuedSetupCardDetails(String endpointId);
  void updateDeviceStatusInDB(Object... message);
  void updateSetupCardStatus(String dateTime, String message1, String message2);

}
