/*
 * Reads build attributes from the META-INF/MANIFEST.MF at the root of the jar or class directory
 * that holds a given class. The constructor finds that manifest from the class file's own resource
 * URL and then requires every Attribute to be present and non-empty. readVersionInfo later packs
 * the version and build number into a ManifestVersionInfo.
 */
package com.assaabloy.mobilekeys.common.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

public class ManifestReader {

    public enum Attribute {
        BUILD_NUMBER("Implementation-Build"),
        /**
         * Each constant carries the main-attribute key looked up in the manifest.
         */
        BUILD_VERSION("Implementation-Version");

        private String key;

        Attribute(final String key) {
            this.key = key;
        }

        final String key() {
            return key;
        }
    }

    private Manifest manifest;

    public ManifestReader(final Class classWithinManifest) {
        manifest = getManifest(classWithinManifest);

        for (final Attribute attribute : Attribute.values()) {
            // When getManifest falls back to an empty manifest, every attribute is empty, so this
            // throws for the first attribute.
            if (StringUtils.isEmpty(getAttribute(attribute))) {
                throw new ManifestAttributeMissingException(attribute);
            }
        }
    }

    private Manifest getManifest(final Class classWithinManifest) {
        final String className = classWithinManifest.getCanonicalName();
        final String classFileName = "/" + className.replace('.', '/') + ".class";
        // The leading slash makes the lookup absolute from the classpath root, so the URL ends
        // with the class's full package path.
        final URL url = classWithinManifest.getResource(classFileName);
        final String urlString = url.toString();

        if (urlString == null || !urlString.endsWith(classFileName)) {
            //Returning empty manifest.
            return new Manifest();
        }

        // Removing the class path leaves the root of its container. Example:
        // jar:file:/a/app.jar!/x/Y.class becomes jar:file:/a/app.jar!, and the manifest URL is
        // then jar:file:/a/app.jar!/META-INF/MANIFEST.MF.
        String basePath = urlString.substring(0, urlString.lastIndexOf(classFileName));
        // Web application classes live below WEB-INF, the manifest sits next to it
        if (basePath.endsWith("/WEB-INF/classes")) {
            basePath = basePath.substring(0, basePath.lastIndexOf("/WEB-INF/classes"));
        }

        final String fileUriOfManifest = basePath.concat("/META-INF/MANIFEST.MF");

        Manifest manifest;

        InputStream manifestStream = null;

        try {
            manifestStream = new URL(fileUriOfManifest).openStream();
            manifest = new Manifest(manifestStream);
        } catch (final IOException e) {
            // A missing or unreadable manifest fails construction with IllegalStateException; an
            // error when closing the stream is ignored.
            throw new IllegalStateException("Failed to read manifest file from: " + fileUriOfManifest, e);
        } finally {
            if (manifestStream != null) {
                try {
                    manifestStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
        return manifest;
    }

    public final String getAttribute(final Attribute attribute) {
        return manifest.getMainAttributes().getValue(attribute.key());
    }

    public ManifestVersionInfo readVersionInfo() {
        final String buildNumber = getAttribute(Attribute.BUILD_NUMBER);
        final String buildVersion = getAttribute(Attribute.BUILD_VERSION);

        // The constructor takes the version first and the build number second.
        return new ManifestVersionInfo(buildVersion, buildNumber);
    }
}
