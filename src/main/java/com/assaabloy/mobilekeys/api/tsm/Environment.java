/*
 * Describes a back-end environment as a parsed HTTP URL, a display name, a numeric code and a
 * certificate pin string. The static block builds the three built-in instances. The public
 * constructor creates custom environments with CUSTOM_ENVIRONMENT_CODE and validates its input,
 * while the protected one stores values without checks.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.StringUtils;

import okhttp3.HttpUrl;

/**
 * Back-end environment with its URL, display name, code and certificate pin.
 */
public class Environment {

  public static final Environment INTEGRATION;
  public static final Environment PROD;
  public static final Environment NONE;

  static {
    PROD = new Environment("https://transport.example/TransportService/", "Prod", 0, "");
    INTEGRATION = new Environment("https://staging-transport.example/TransportService/", "Staging", 5, "");
    NONE = new Environment("", "", -1, "");
  }

  private final HttpUrl url;
  private final String displayName, publicKey;
  private final int code;

  public static final int CUSTOM_ENVIRONMENT_CODE = 4;

  protected Environment(String url, String displayName, int code, String publicKey) {
    // HttpUrl.parse returns null for text it cannot parse; the protected constructor keeps that
    // null, and host() and url() would then throw NullPointerException.
    this.url = HttpUrl.parse(url);
    this.displayName = displayName;
    this.code = code;
    this.publicKey = publicKey;
  }

  public Environment(String url, String displayName, String publicKey) {
    this(url, displayName, CUSTOM_ENVIRONMENT_CODE, publicKey);
    // The delegated constructor has already parsed the URL, so a null url field here means the
    // text was malformed; empty text is rejected first.
    if (StringUtils.isEmpty(url) || this.url == null) throw new IllegalArgumentException("URL is malformed");
    if (StringUtils.isEmpty(publicKey)) throw new IllegalArgumentException("Public key cannot be null or empty");
    // Only the hash prefix is checked here; the remainder of the pin is not validated.
    if (!publicKey.startsWith("sha256/") && !publicKey.startsWith("sha1/")) {
      throw new IllegalArgumentException("pins must start with 'sha256/' or 'sha1/' (see OKHttp's CertificatePinner): " + publicKey);
    }
  }

  public int code() {
    return code;
  }

  public String displayName() {
    return displayName;
  }

  public String host() {
    return url.host();
  }

  public String publicKey() {
    return publicKey;
  }

  public String url() {
    return url.toString();
  }

}
