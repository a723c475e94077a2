package app.ble;

/**
 * Gives each reader session a channel of its own.
 */
public interface SessionConfig {
    CryptoChannel fork();
}
