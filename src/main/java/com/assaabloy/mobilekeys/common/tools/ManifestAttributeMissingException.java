package com.assaabloy.mobilekeys.common.tools;

/**
 * A manifest lacks an attribute {@link ManifestReader} needs, or has it empty.
 */
public class ManifestAttributeMissingException extends RuntimeException {

    public ManifestAttributeMissingException(final ManifestReader.Attribute attribute) {
        super("Manifest attribute missing: " + attribute.key());
    }
}
