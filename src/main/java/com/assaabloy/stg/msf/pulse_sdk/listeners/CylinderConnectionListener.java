/*
 * Callbacks a cylinder operation reports through: progress visibility, failure messages,
 * connection and operation success, audit trail, diagnostics and setup card results.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

import java.util.List;

public interface CylinderConnectionListener {

  void onProgressUpdate(int visibility);

  void onOperationFailed(String message);

  void onConnectionSuccess();

  void onOperationSuccess(String endPointId, String message);

  void onReadAuditTrail(int category, List<List<String>> auditTrailList);

  void onReadDiagnostics( List<String> diagnosticsList, String version);

  void onSetupCardSuccess(String cardType);

  void onSetupCardFailed(String message);
}
