package com.assaabloy.mobilekeys.api.hce;

/**
 * Configuration object for NFC parameters
 */
public class NfcConfiguration implements NfcParameters {

  public static class Builder {

    private boolean attemptNfcWithScreenOff = false;
    private int timeout = DEFAULT_TIMEOUT;
    private int transactionBackOff = DEFAULT_TRANSACTION_BACKOFF;
    private int numberOfNfcTransactionsNeeded = DEFAULT_NUMBER_OF_NFC_TRANSACTIONS;
    private AttemptNfcPredicate attemptNfcPredicate = () -> true;

    public NfcConfiguration build() {
      return new NfcConfiguration(attemptNfcWithScreenOff, timeout, transactionBackOff,
          numberOfNfcTransactionsNeeded, attemptNfcPredicate);
    }

    /**
     * Provide a custom predicate that decides whether NFC is attempted
     * @param attemptNfcPredicate the predicate to use
     * @return the enclosing Builder
     */
    public Builder setAttemptNfcPredicate(AttemptNfcPredicate attemptNfcPredicate) {
      this.attemptNfcPredicate = attemptNfcPredicate;
      return this;
    }

    /**
     * Set the number of back-to-back NFC transactions needed. Values below 1 are ignored.
     * @param numberOfNfcTransactionsNeeded the number of transactions
     * @return the enclosing Builder
     */
    public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded) {
      if (numberOfNfcTransactionsNeeded > 0) {
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
      }
      return this;
    }

    /**
     * Set the timeout
     * @param timeout Defaults to {@link NfcParameters#DEFAULT_TIMEOUT}.
     * @return the enclosing Builder
     */
    public Builder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    /**
     * Set the time to wait between consecutive NFC transactions.
     * @param transactionBackOff Values below 0 or above {@link NfcParameters#DEFAULT_TRANSACTION_BACKOFF} are ignored.
     * @return the enclosing Builder
     */
    public Builder setTransactionBackOff(int transactionBackOff) {
      if (transactionBackOff >= 0 && transactionBackOff <= DEFAULT_TRANSACTION_BACKOFF) {
        this.transactionBackOff = transactionBackOff;
      }
      return this;
    }

    /**
     * Set if NFC can be attempted even when the screen is turned off.
     * @param attemptNfcWithScreenOff true to allow NFC with the screen off
     * @return the enclosing Builder
     */
    public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
      this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
      return this;
    }

  }

  private final boolean attemptNfcWithScreenOff;
  private final int timeout;
  private final int transactionBackOff;
  private final int numberOfNfcTransactionsNeeded;
  private final AttemptNfcPredicate attemptNfcPredicate;

  NfcConfiguration(boolean attemptNfcWithScreenOff, int timeout, int transactionBackOff, int numberOfNfcTransactionsNeeded, AttemptNfcPredicate attemptNfcPredicate) {
    this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    this.timeout = timeout;
    this.transactionBackOff = transactionBackOff;
    this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
    this.attemptNfcPredicate = attemptNfcPredicate;
  }

  @Override
  public AttemptNfcPredicate attemptNfcPredicate() {
    return attemptNfcPredicate;
  }

  @Override
  public boolean attemptNfcWithScreenOff() {
    return attemptNfcWithScreenOff;
  }

  @Override
  public int numberOfNfcTransactionsNeeded() {
    return numberOfNfcTransactionsNeeded;
  }

  @Override
  public int timeout() {
    return timeout;
  }

  @Override
  public int transactionBackOff() {
    return transactionBackOff;
  }

}
