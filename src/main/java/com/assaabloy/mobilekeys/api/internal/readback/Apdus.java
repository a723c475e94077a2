/*
 * Holds a session id together with the readback APDU strings for that session; Gson maps the list
 * under the JSON key apdus, and the id uses its field name.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Apdus {

  private final String sessionId;

  @SerializedName("apdus")
  private final List<String> readbackApdus;

  public Apdus(String sessionId, List<String> readbackApdus) {
    this.sessionId = sessionId;
    this.readbackApdus = readbackApdus;
  }

  public List<String> getReadbackApdus() {
    return readbackApdus;
  }

  public String getSessionId() {
    return sessionId;
  }

}
