/*
 * Version source for a cylinder running its replacer application. Only the stored version is
 * available, and it also answers as the bootloader version; asking for the application version
 * always throws NoVersionFoundException.
 */
package cylinder.version;

import com.assaabloy.protocol.uascp.exception.NoVersionFoundException;

public class ReplacerVersionSource implements VersionSource {
    private final Version version;

    public ReplacerVersionSource(byte[] version) {
        this.version = new Version(version);
    }

    @Override
    public Version getApplicationVersion() {
        throw new NoVersionFoundException(ReplacerVersionSource.class.getName() + "   Currently cylinder is in replacer application. Bootloader application not supported.");
    }

    @Override
    public Version getBootloaderVersion() {
        return this.getStoredVersion();
    }

    public Version getStoredVersion() {
        return this.version;
    }
}
