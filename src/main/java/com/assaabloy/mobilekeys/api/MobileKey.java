package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Calendar;

/**
 * Represents a Mobile Key.
 */
public class MobileKey {

  /**
   * Feature name accepted by supportsFeature; any other string is reported as unsupported.
   */
  public static final String FEATURE_OTP = "OTP";

  private final MobileKeyIdentifier identifier;
  private final Calendar beginDate;
  private final String cardNumber;
  private final String configurationURL;
  private final Calendar endDate;
  private final boolean activated;
  private final String externalId;
  private final String label;
  private final String issuer;
  private final String type;
  private final String readbackURL;
  private final Metadata metadata;

  /**
   * Built lazily on the first toString or hashCode call. It also drives equals, so the three
   * always agree.
   */
  private String stringRepresentation;

  /**
   * Every field is copied out of the metadata here. The metadata is kept only for the
   * additional-field lookups. Both oid and metadata are dereferenced, so neither may be null.
   */
  public MobileKey(Oid oid, Metadata metadata) {
    this.identifier = new MobileKeyIdentifier(oid);
    this.activated = oid.active();
    this.beginDate = metadata.beginDate();
    this.cardNumber = metadata.cardNumber();
    this.configurationURL = metadata.configUrl();
    this.endDate = metadata.endDate();
    this.externalId = metadata.externalId();
    this.issuer = metadata.issuer();
    this.label = metadata.label();
    this.type = metadata.type();
    this.readbackURL = metadata.readbackUrl();
    this.metadata = metadata;
  }

  private String stringRepresentation() {
    // This text is the key's identity for equals and hashCode. Adding, removing or reformatting a
    // segment changes which keys compare equal. Additional metadata fields are not part of it.
    return "[identifier="
        + identifier.value()
        + "] " +
        "[activated="
        + activated
        + "] " +
        "[externalId="
        + externalId
        + "] " +
        "[label="
        + label
        + "] " +
        "[beginDate="
        + beginDate
        + "] " +
        "[endDate="
        + endDate
        + "] " +
        "[configurationURL="
        + configurationURL
        + "] " +
        "[issuer="
        + issuer
        + "] " +
        "[type="
        + type
        +"]"+
        "[cardNumber="
        + cardNumber
        + "]"+
        "[readbackURL="+readbackURL+"]";
  }

  @Override
  public boolean equals(Object o) {
    // Two keys are equal only when every field above renders to the same text, including the
    // Calendar values' own toString output.
    return o == this || (o instanceof MobileKey && toString().equals(o.toString()));
  }

  /**
   * Find an additional metadata field.
   *
   * @param tag the tag of the metadata field.
   * @return the value of the metadata field.
   */
  public byte[] getAdditionalMetadata(int tag) {
    return metadata.additionalField(tag);
  }

  /**
   * Find an additional metadata field as a UTF-8 string.
   *
   * @param tag the tag of the metadata field.
   * @return the value of the metadata field as a UTF-8 encoded string.
   * @throws InvalidUtf8EncodingException if the tag data is not valid UTF-8.
   */
  public String getAdditionalMetadataAsString(int tag) {
    // Any exception from the lookup is rethrown as InvalidUtf8EncodingException, with the original
    // kept as its cause.
    try {
      return metadata.additionalFieldAsString(tag);
    } catch (Exception e) {
      throw new InvalidUtf8EncodingException("Tag data is not valid UTF-8", e);
    }
  }

  /**
   * Get begin date.
   *
   * @return begin date
   */
  public Calendar getBeginDate() {
    return beginDate;
  }

  /**
   * Get card number.
   *
   * @return card number
   */
  public String getCardNumber() {
    return cardNumber;
  }


  /**
   * Get configURL.
   *
   * @return config URL
   */
  public String getConfigurationURL() {
    return configurationURL;
  }

  /**
   * Get end date.
   *
   * @return end date
   */
  public Calendar getEndDate() {
    return endDate;
  }

  /**
   * Get external id.
   *
   * @return external id
   */
  public String getExternalId() {
    return externalId;
  }

  /**
   * Get identifier.
   *
   * @return identifier
   */
  public MobileKeyIdentifier getIdentifier() {
    return identifier;
  }

  /**
   * Get issuer.
   *
   * @return issuer
   */
  public String getIssuer() {
    return issuer;
  }

  /**
   * Get human readable key label.
   *
   * @return key label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Get readback URL.
   *
   * @return readback URL
   */
  public String getReadbackURL() {
    return readbackURL;
  }

  /**
   * Get SEOS interface type.
   *
   * @return SEOS interface type
   */
  public String getType() {
    return type;
  }

  @Override
  public int hashCode() {
    // Same lazy cache as toString, so the hash matches the text that equals compares.
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation.hashCode();
  }

  /**
   * Returns true if the Mobile Key is activated.
   *
   * @return true if the Mobile Key is activated.
   */
  public boolean isActivated() {
    return activated;
  }

  /**
   * Returns true if the key supports the given feature.
   *
   * @param feature One of the {@code FEATURE_...} constants
   */
  public boolean supportsFeature(String feature) {

    // Switching on a null String would throw NullPointerException, so null is answered as
    // unsupported first.
    if ( feature == null ) {
      return false;
    }

    final String typeGlobalKey = getType();

    switch (feature) {

      case FEATURE_OTP:
        // A null type never supports OTP. Otherwise the check is only a prefix match on the type
        // string.
        return typeGlobalKey != null && typeGlobalKey.startsWith("08");

      default:
        return false;
    }
  }

  @Override
  public String toString() {
    if (stringRepresentation == null) {
      stringRepresentation = stringRepresentation();
    }
    return stringRepresentation;
  }
}
