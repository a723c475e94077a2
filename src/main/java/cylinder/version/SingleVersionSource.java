/*
 * Uses one application version as both the application and the bootloader version.
 */
package cylinder.version;

public class SingleVersionSource implements VersionSource{
    private final Version version;

    public SingleVersionSource(byte[] application, byte[] bootloader) {
        this.version = new Version(application);
        // Parsing the bootloader bytes checks their length and throws if it is not three or four;
        // the parsed value is not kept.
        new Version(bootloader);
    }

    @Override
    public Version getApplicationVersion() {
        return this.version;
    }

    @Override
    public Version getBootloaderVersion() {
        return this.getApplicationVersion();
    }
}
