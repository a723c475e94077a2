package com.assaabloy.seos.access.auth;

/**
 * Keys a session authenticates with: symmetric or asymmetric.
 */
public interface AuthenticationKeyset {
}
