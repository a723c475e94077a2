/*
 * Describes which application to select on a card: one of four types, an optional primary ADF OID
 * and any further OIDs. Instances come only from the static factories; the ADF factories reject a
 * null OID, while the GDF and empty factories allow none. Package code reads the values through
 * the accessors.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

public final class Select {

  enum Type {
    ADF, GDF, EMPTY, EXTENDED_ADF
  }

  private Select(Type type) {
    this(type, null, new Oid[0]);
  }

  private Select(Type type, Oid adfOid, Oid... additionalAdfOids) {
    this.type = type;
    this.adfOid = adfOid;
    this.additionalAdfOids = additionalAdfOids;
  }

  public static Select extendedSelectAdf(Oid adfOid, Oid... additionalAdfOids) {
    if (adfOid == null) {
      throw new IllegalArgumentException("adfOid must not be null");
    }

    return new Select(Type.EXTENDED_ADF, adfOid, additionalAdfOids);
  }

  public static Select selectAdf(Oid adfOid, Oid... additionalAdfOids) {
    if (adfOid == null) {
      throw new IllegalArgumentException("adfOid must not be null");
    }

    return new Select(Type.ADF, adfOid, additionalAdfOids);
  }

  public static Select selectEmptySeos() {
    return new Select(Type.EMPTY);
  }

  public static Select selectGdf() {
    return new Select(Type.GDF);
  }

  /**
   * Unlike selectAdf, this accepts a null OID.
   */
  public static Select selectGdf(Oid adfOid) {
    return new Select(Type.GDF, adfOid, new Oid[0]);
  }

  /**
   * Returns a new array of Oid.copyOf copies, so callers cannot change the stored OIDs through it;
   * adfOid below returns the stored object itself.
   */
  final Oid[] additionalAdfOids() {
    Oid[] copy = new Oid[additionalAdfOids.length];
    for (int i = 0; i < additionalAdfOids.length; i++) {
      copy[i] = Oid.copyOf(additionalAdfOids[i]);
    }
    return copy;
  }

  final Oid adfOid() {
    return adfOid;
  }

  final Type type() {
    return type;
  }

  private Type type;
  private Oid adfOid;
  private Oid[] additionalAdfOids;
}
