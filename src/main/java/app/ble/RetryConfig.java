/*
 * Immutable retry settings that are built only through Builder, whose fields start at 2 attempts,
 * 3 max retries and a timeout of 3000 milliseconds. Each with method overwrites one field and
 * returns the same builder, so calls can be chained.
 */
package app.ble;

import java.util.concurrent.TimeUnit;

public final class RetryConfig {
    private final int attempts;
    private final int maxRetries;
    private final TimeUnit timeUnit;
    private final int timeout;

    public final TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    /**
     * Parameters come in the order attempts, timeout, maxRetries, timeUnit, which differs from the
     * field order; swapping two int arguments would still compile.
     */
    private RetryConfig(int attempts, int timeout, int maxRetries, TimeUnit timeUnit) {
        this.attempts = attempts;
        this.timeout = timeout;
        this.maxRetries = maxRetries;
        this.timeUnit = timeUnit;
    }

    /**
     * Returns a finished config with all defaults, not a Builder.
     */
    public static RetryConfig defaultBuilder() {
        return new RetryConfig.Builder().build();
    }

    public static final class Builder {
        private static final int DEFAULT_MAX_RETRIES = 3;
        private static final int DEFAULT_ATTEMPTS = 2;
        private static final int DEFAULT_TIMEOUT = 3000;
        private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;
        private int attempts = DEFAULT_ATTEMPTS;
        private int maxRetries = DEFAULT_MAX_RETRIES;
        private int timeout = DEFAULT_TIMEOUT;
        private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

        /**
         * No value is checked, so zero, a negative count or a null unit passes through unchanged;
         * a builder can be reused, and each build yields a separate config.
         */
        public final RetryConfig build() {
            return new RetryConfig(this.attempts, this.timeout, this.maxRetries, this.timeUnit);
        }

        public final Builder withAttempts(int attempts) {
            this.attempts = attempts;
            return this;
        }

        public final Builder withTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder withTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        public final Builder withMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }
    }
}
