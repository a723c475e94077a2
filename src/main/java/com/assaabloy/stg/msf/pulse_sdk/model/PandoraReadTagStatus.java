/*
 * Immutable wrapper for one flag, fixed at construction, reporting whether Pandora configuration
 * is done.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

public class PandoraReadTagStatus {
  private final boolean isPandoraConfigurationDone;

  public PandoraReadTagStatus(boolean isPandoraConfigurationDone) {
    this.isPandoraConfigurationDone = isPandoraConfigurationDone;
  }

  public boolean isPandoraConfigurationDone() {
    return isPandoraConfigurationDone;
  }
}
