package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;
import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * Configurable properties for setting up a new endpoint.
 */
public final class EndpointSetupConfiguration {
    private final ApplicationProperty[] applicationProperties;
    /**
     * May be null; there is no default key.
     */
    private final SetupAkeKey setupAkeKey;

    private EndpointSetupConfiguration(final ApplicationProperty[] applicationProperties,
                                       final SetupAkeKey setupAkeKey) {
        // Null becomes an empty array, so applicationProperties() never returns null.
        this.applicationProperties = applicationProperties == null ? new ApplicationProperty[]{} : applicationProperties;
        this.setupAkeKey = setupAkeKey;
    }

    /**
     * Returns the configurable properties for the setup
     *
     * @return configurable properties for the setup
     */
    public final ApplicationProperty[] applicationProperties() {
        // Returns the stored array itself, so changes made by the caller are visible in this
        // configuration.
        return applicationProperties;
    }

    /**
     * Returns an optional AKE-key for setting up a tag
     *
     * @return an optional AKE-key for setting up a tag
     */
    @Experimental
    public final SetupAkeKey setupAkeKey() {
        return setupAkeKey;
    }

    public static class Builder {
        private ApplicationProperty[] applicationProperties;
        private SetupAkeKey setupAkeKey;

        /**
         * Sets the configurable properties available for the endpoint
         *
         * @param applicationProperties an arbitrary number of {@link ApplicationProperty} to configure
         * @return this builder
         */
        public Builder setApplicationProperties(final ApplicationProperty... applicationProperties) {
            // With no arguments an empty array is stored. An explicit null is stored as null and
            // becomes an empty array in build(). A passed array is kept without copying.
            this.applicationProperties = applicationProperties;
            return this;
        }

        /**
         * Sets an optional AKE-key for setting up a tag
         *
         * @param setupAkeKey an optional AKE-key for setting up a tag
         * @return this builder
         */
        @Experimental
        public Builder setSetupAkeKey(final SetupAkeKey setupAkeKey) {
            this.setupAkeKey = setupAkeKey;
            return this;
        }

        /**
         * Builds a new {@link EndpointSetupConfiguration}
         *
         * @return the built {@link EndpointSetupConfiguration}
         */
        public EndpointSetupConfiguration build() {
            // Configurations built repeatedly from one builder share the same properties array.
            return new EndpointSetupConfiguration(
                    applicationProperties,
                    setupAkeKey
            );
        }
    }
}
