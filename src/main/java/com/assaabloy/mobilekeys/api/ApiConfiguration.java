package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import app.ble.PreconditionsKtKt;

/**
 * A configuration of the required parameters (applicationDescription, applicationId)
 * and additional optional parameters for e.g., environment, NFC, networking, and events.
 */
public class ApiConfiguration {
    private final String applicationDescription;
    private final String applicationId;
    private final Environment environment;
    private final NfcParameters nfcParameters;
    private final NetworkParameters networkParameters;
    private final EventParameters eventParameters;

    /**
     * build() may be called repeatedly; each call returns a new configuration that shares the same
     * parameter objects.
     */
    public static class Builder {

        private String applicationDescription;
        private String applicationId;
        /**
         * Environment has no default and may be null in the built configuration.
         */
        private Environment environment;
        /**
         * NFC, network and event parameters start from their builders' defaults, so they are only
         * unset if a setter is given null. Setters store whatever they receive without checking.
         */
        private NfcParameters nfcParameters = new NfcConfiguration.Builder().build();
        private NetworkParameters networkParameters = new NetworkConfiguration.Builder().build();
        private EventParameters eventParameters = new EventConfiguration.Builder().build();


        /**
         * Set the application description
         *
         * @param applicationDescription the application description
         * @return this builder
         */
        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        /**
         * Set the identifier of the application
         *
         * @param applicationId the application Id
         * @return this builder
         */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * Set the environment
         *
         * @param environment the environment
         * @return this builder
         */
        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        /**
         * Set the event parameters
         *
         * @param eventParameters the event parameters
         * @return this builder
         */
        public Builder setEventParameters(EventParameters eventParameters) {
            this.eventParameters = eventParameters;
            return this;
        }

        /**
         * Set the parameters for the network communication
         *
         * @param networkParameters the parameters for the network communication
         * @return this builder
         */
        public Builder setNetworkParameters(NetworkParameters networkParameters) {
            this.networkParameters = networkParameters;
            return this;
        }

        /**
         * Sets the NFC parameters
         *
         * @param nfcParameters the NFC parameters
         * @return this builder
         */
        public Builder setNfcParameters(NfcParameters nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        /**
         * Builds the {@link ApiConfiguration}
         *
         * @return the {@link ApiConfiguration} with the specified parameters
         * @throws IllegalArgumentException if the application id or description is missing
         */
        public ApiConfiguration build() {
            // The id is checked before the description, so when both are missing the id error is
            // the one thrown. Null and empty strings are both rejected.
            if (PreconditionsKtKt.isNullOrEmpty(applicationId)) {
                throw new IllegalArgumentException("Application id must be specified");
            }
            if (PreconditionsKtKt.isNullOrEmpty(applicationDescription)) {
                throw new IllegalArgumentException("Application description must be specified");
            }
            // The constructor takes the id first and the description second. Both are Strings, so
            // swapped arguments would still compile.
            return new ApiConfiguration(applicationId, applicationDescription, environment, nfcParameters, networkParameters, eventParameters);
        }
    }

    /**
     * Package-private and unchecked: code in this package can bypass the builder's validation, and
     * nulls are stored as given.
     */
    ApiConfiguration(final String applicationId,
              final String applicationDescription,
              final Environment environment,
              final NfcParameters nfcParameters,
              final NetworkParameters networkParameters,
              final EventParameters eventParameters) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.environment = environment;
        this.nfcParameters = nfcParameters;
        this.networkParameters = networkParameters;
        this.eventParameters = eventParameters;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public String applicationId() {
        return applicationId;
    }

    public Environment environment() {
        return environment;
    }

    /**
     * Gets the parameters for events
     *
     * @return {@link EventParameters}
     */
    public EventParameters eventParameters() {
        return eventParameters;
    }

    public NetworkParameters networkParameters() {
        return networkParameters;
    }

    /**
     * Gets the parameters for NFC
     *
     * @return {@link NfcParameters} for NFC
     */
    public NfcParameters nfcParameters() {
        return nfcParameters;
    }
}
