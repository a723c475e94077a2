/*
 * Holds two version readings. The first serves as both the bootloader and the stored version, and
 * the second as the application version. Both arrays are parsed in the constructor, which throws
 * unless each has three or four bytes.
 */
package cylinder.version;

public class DualVersionSource implements VersionSource{

    private final Version firstVersion;
    private final Version secondVersion;

    public DualVersionSource(byte[] firstVersion, byte[] secondVersion) {
        this.firstVersion = new Version(firstVersion);
        this.secondVersion = new Version(secondVersion);
    }

    @Override
    public Version getApplicationVersion() {
        return this.secondVersion;
    }

    @Override
    public Version getBootloaderVersion() {
        return this.getStoredVersion();
    }

    public Version getStoredVersion() {
        return this.firstVersion;
    }
}
