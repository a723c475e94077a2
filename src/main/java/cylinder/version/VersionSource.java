/*
 * Supplies a device's application and bootloader versions. NoVersionSource is a null object that
 * throws NoVersionFoundException from both getters, and it is what a default DeviceInfo carries.
 */
package cylinder.version;

import com.assaabloy.protocol.uascp.exception.NoVersionFoundException;

public interface VersionSource {
    Version getApplicationVersion();
    Version getBootloaderVersion();

    class NoVersionSource implements VersionSource{
        private final static String NO_VERSION_MESSAGE = "Version is not set, application throw this exception by default , when version can't be retrieve";

        @Override
        public Version getApplicationVersion() {
            throw new NoVersionFoundException(NO_VERSION_MESSAGE);
        }

        @Override
        public Version getBootloaderVersion() {
            throw new NoVersionFoundException(NO_VERSION_MESSAGE);
        }
    }

}
