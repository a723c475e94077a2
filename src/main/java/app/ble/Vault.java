/*
 * Supplies key material, accepts page arrays through commit, and can be reset.
 */
package app.ble;

public interface Vault {
  KeyMaterial getState();
  boolean commit(byte[][] pages);
  void reset();
}
