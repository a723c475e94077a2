package com.assaabloy.mobilekeys.api.hce;

/**
 * Configuration object for NFC parameters
 */
public interface NfcParameters {
  int DEFAULT_TIMEOUT = 2000;
  int DEFAULT_TRANSACTION_BACKOFF = 2000;
  int DEFAULT_NUMBER_OF_NFC_TRANSACTIONS = 1;

  /**
   * A predicate that decides if the current operation should attempt to use NFC.
   */
  AttemptNfcPredicate attemptNfcPredicate();

  /**
   * Determine if an NFC transaction should be attempted with the screen turned off.
   */
  boolean attemptNfcWithScreenOff();

  /**
   * The number of back-to-back NFC transactions needed.
   * Defaults to 1.
   */
  default int numberOfNfcTransactionsNeeded() {
    return DEFAULT_NUMBER_OF_NFC_TRANSACTIONS;
  }

  /**
   * The timeout. Defaults to {@link #DEFAULT_TIMEOUT}.
   */
  default int timeout() { return DEFAULT_TIMEOUT; }

  /**
   * The time to wait between consecutive NFC transactions.
   * Defaults to {@link #DEFAULT_TRANSACTION_BACKOFF}.
   */
  default int transactionBackOff() {
    return DEFAULT_TRANSACTION_BACKOFF;
  }

}
