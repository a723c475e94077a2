/*
 * Bundles what is known about a connected device: a descriptor payload, an application type, a
 * version source and a hardware version. The getters return these values, and connection mode and
 * device type come from the payload.
 */
package cylinder.version;

import com.assaabloy.protocol.uascp.procedure.payload.ApplicationType;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionMode;
import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;

public class DeviceInfo {
    private final DeviceCtrlResponsePayload.DeviceDescriptor payload;
    private final ApplicationType applicationType;
    private final VersionSource versionSource;
    private final HardwareVersion hardwareVersion;

    /**
     * Builds placeholder info: UNKNOWN application type, a version source whose getters throw
     * NoVersionFoundException, and a two-zero-byte hardware version whose text is "0.0".
     */
    public DeviceInfo() {
        this.payload = new DeviceCtrlResponsePayload.DeviceDescriptor();
        this.applicationType = ApplicationType.UNKNOWN;
        this.versionSource = new VersionSource.NoVersionSource();
        this.hardwareVersion = new HardwareVersion(new byte[]{0,0});
    }

    public DeviceInfo(DeviceCtrlResponsePayload.DeviceDescriptor payload,
                      ApplicationType applicationType,
                      VersionSource versionSource,
                      HardwareVersion hardwareVersion){
        this.payload = payload;
        this.applicationType = applicationType;
        this.versionSource = versionSource;
        this.hardwareVersion = hardwareVersion;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }
    public ConnectionMode getConnectionMode(){
        return payload.getConnectionMode();
    }
    public DeviceCtrlResponsePayload.DeviceType getDeviceType() {
        return payload.getDeviceType();
    }

    public HardwareVersion getHardwareVersion() {
        return this.hardwareVersion;
    }

    public VersionSource getVersionSource() {
        return this.versionSource;
    }
}
