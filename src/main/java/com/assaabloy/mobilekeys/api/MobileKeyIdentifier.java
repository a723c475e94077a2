package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Oid;

/**
 * Identifier of a {@link com.assaabloy.mobilekeys.api.MobileKey}.
 * The identifier is the Object Identifier (OID) of the mobile key.
 */
public class MobileKeyIdentifier {

  private final Oid oid;

  public MobileKeyIdentifier(Oid oid) {
    this.oid = oid;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact class, so an instance of a subclass is never equal to this one.
    if (o == null || MobileKeyIdentifier.class != o.getClass()) {
      return false;
    }

    MobileKeyIdentifier that = (MobileKeyIdentifier) o;

    // A null oid is tolerated: two identifiers with null oids are equal.
    return !(oid != null ? !oid.equals(that.oid) : that.oid != null);
  }

  @Override
  public int hashCode() {
    return oid != null ? oid.hashCode() : 0;
  }

  public Oid oid() {
    return oid;
  }

  @Override
  public String toString() {
    return "MobileKeyIdentifier{" +
        "oid='" + oid + '\'' +
        '}';
  }

  /**
   * Returns the identifying value of this MobileKeyIdentifier
   *
   * @return the identifier value as hex string
   */
  public String value() {
    // Unlike equals and hashCode, this requires a non-null oid.
    return oid.dataAsHex();
  }
}
