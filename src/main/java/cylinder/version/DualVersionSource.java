package cylinder.version;

public class DualVersionSource implements VersionSource{

    private final Version applicationVersion;
    private final Version bootloaderVersion;

    /**
     * Both arrays must be 3 or 4 bytes long, else the Version constructor throws.
     */
    public DualVersionSource(byte[] applicationVersion, byte[] bootloaderVersion) {
        this.applicationVersion = new Version(applicationVersion);
        this.bootloaderVersion = new Version(bootloaderVersion);
    }

    @Override
    public Version getApplicationVersion() {
        return this.bootloaderVersion;
    }

    @Override
    public Version getBootloaderVersion() {
        return this.getStoredVersion();
    }

    /**
     * Returns the Version built from the first constructor argument.
     */
    public Version getStoredVersion() {
        return this.applicationVersion;
    }
}
