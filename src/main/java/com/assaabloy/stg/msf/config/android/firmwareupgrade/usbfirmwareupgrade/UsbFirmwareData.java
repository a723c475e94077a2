/*
 * Holds a version and URL pair for each of the bootloader, replacer, replacer123 and application
 * images of a USB adapter, plus the adapter's supported hardware versions. The values come from a
 * JSON catalogue fetched with Retrofit and Gson. The constructor sets every string to "", so
 * callers can test for emptiness instead of null. fetchFirmware returns this same instance, and
 * the response callback later fills its fields in place, while fetchFailed marks a null body or a
 * transport failure. The class is Serializable so that it can travel inside a Bundle.
 */
package com.assaabloy.stg.msf.config.android.firmwareupgrade.usbfirmwareupgrade;

import com.assaabloy.stg.msf.config.android.firmwareupgrade.Cylinder;
import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class UsbFirmwareData implements Serializable {

    private ArrayList<String> supportedHwVersions;
    private String bootloaderVersion;
    private String bootloaderUrl;
    private String replacerVersion;
    private String replacerUrl;
    private String replacer123Version;
    private String replacer123Url;
    private String applicationVersion;
    private String applicationUrl;
    /**
     * Set to true on a null body or in onFailure; nothing shown here sets it back to false.
     */
    private boolean fetchFailed;

    public boolean isFetchFailed() {
        return fetchFailed;
    }

    public String getBootloaderUrl() {
        return bootloaderUrl;
    }

    public void setBootloaderUrl(String bootloaderUrl) {
        this.bootloaderUrl = bootloaderUrl;
    }

    public UsbFirmwareData(){
        supportedHwVersions = new ArrayList<>();
        bootloaderVersion = "";
        bootloaderUrl = "";
        replacerVersion = "";
        replacerUrl = "";
        replacer123Version = "";
        replacer123Url = "";
        applicationVersion = "";
        applicationUrl = "";
    }

    public void setSupportedHwVersions(List<String> supportedHwVersions) {
        // Because of the cast, callers must pass an ArrayList; any other List implementation
        // throws ClassCastException.
        this.supportedHwVersions = (ArrayList<String>) supportedHwVersions;
    }

    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        this.bootloaderVersion = bootloaderVersion;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getReplacer123Url() {
        return replacer123Url;
    }

    public void setReplacer123Url(String replacer123Url) {
        this.replacer123Url = replacer123Url;
    }

    public String getReplacer123Version() {
        return replacer123Version;
    }

    public void setReplacer123Version(String replacer123Version) {
        this.replacer123Version = replacer123Version;
    }

    public String getReplacerUrl() {
        return replacerUrl;
    }

    public void setReplacerUrl(String replacerUrl) {
        this.replacerUrl = replacerUrl;
    }

    public String getReplacerVersion() {
        return replacerVersion;
    }

    public void setReplacerVersion(String replacerVersion) {
        this.replacerVersion = replacerVersion;
    }

    // Enqueues the request and returns at once; fields are filled when the response arrives.
    public UsbFirmwareData fetchFirmware(){

        // A new Retrofit client with Gson conversion is built on every call to this method.
        new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://firmware-stage.example")
                .build()
                .create(WebServiceEndPoint.class)
                .getFirmwareDetail("https://firmware-stage.example/prod/firmware.json")
                .enqueue(new Callback<Cylinder>() {
                    @Override
                    public void onResponse(Response<Cylinder> response, Retrofit retrofit) {
                        // A null body leaves every field at its "" default, so the case is
                        // recorded only through fetchFailed.
                        if (response.body() == null) {
                            fetchFailed = true;
                            return;
                        }
                        // Only usb adapter 0 is read. The versions are appended to the existing
                        // list, so a second fetch on the same instance adds them again, for
                        // example two reported versions become four entries.
                        for (int i = 0; i < response.body().getUsbAdapters()[0].getSupportedhwversions().length;i++){
                            supportedHwVersions.add(response.body().getUsbAdapters()[0].getSupportedhwversions()[i]);
                        }
                        setSupportedHwVersions(supportedHwVersions);
                        bootloaderVersion = response.body().getUsbAdapters()[0].getBootloader().getVersion();
                        setBootloaderVersion(bootloaderVersion);
                        // A non-empty bootloaderUrl is the condition FirmwareDataTask checks
                        // before dismissing its dialog.
                        bootloaderUrl = response.body().getUsbAdapters()[0].getBootloader().getUrl();
                        setBootloaderUrl(bootloaderUrl);
                        replacerVersion = response.body().getUsbAdapters()[0].getReplacer().getVersion();
                        setReplacerVersion(replacerVersion);
                        replacerUrl = response.body().getUsbAdapters()[0].getReplacer().getUrl();
                        setReplacerUrl(replacerUrl);
                        // The replacer123 version comes from getFwVersion, while the other three
                        // parts use getVersion.
                        replacer123Version = response.body().getUsbAdapters()[0].getReplacer123().getFwVersion();
                        setReplacer123Version(replacer123Version);
                        replacer123Url = response.body().getUsbAdapters()[0].getReplacer123().getUrl();
                        setReplacer123Url(replacer123Url);
                        applicationVersion = response.body().getUsbAdapters()[0].getApplication().getVersion();
                        setApplicationVersion(applicationVersion);
                        applicationUrl = response.body().getUsbAdapters()[0].getApplication().getUrl();
                        setApplicationUrl(applicationUrl);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network and conversion errors arrive here. The fields keep the same ""
                        // defaults they hold before any response, so isFetchFailed is what tells
                        // the two states apart.
                        fetchFailed = true;
                    }
                });

       // The caller gets this same instance, not a copy, so the callback's later writes show up
       // through the returned reference.
       return this;
    }
}
