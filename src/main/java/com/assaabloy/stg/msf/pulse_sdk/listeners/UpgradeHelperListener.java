/*
 * Callbacks for upgrade success, failure, completion and per-endpoint message updates.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

public interface UpgradeHelperListener {

  void onSuccess();
  void onFailure();
  void onCompleteOperation();
  void onUpdate(String endPointId, String message);

}
