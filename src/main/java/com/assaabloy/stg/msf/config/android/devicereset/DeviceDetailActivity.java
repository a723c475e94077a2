/*
 * Shows one device passed in through the launching Intent, fetches fresh details for it on every
 * start, and lets the user pick an operation that is handed on to DeviceConfigurationActivity.
 * onCreate reads the device and site extras and binds the views, then, unless HomeActivity is
 * restarting, fills the title, status text and action button from the cached model. onStart calls
 * fetchDetails, and the result comes back through onDetailsReceived, which rebinds every row, sets
 * the action button from the configuration status and copies the fetched values back into
 * deviceModel. The action button and the options menu both set menuOperation and a group of mode
 * flags. openConfiguration then reads those flags, either directly or after the confirmAction
 * dialog.
 */
package com.assaabloy.stg.msf.config.android.devicereset;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseActivity;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigCallback;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.LinkUrlResolver;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.ChoiceDialogHelper;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.DialogButtonListener;
import com.assaabloy.stg.msf.config.android.utils.DialogConfig;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives fetched device details through the DeviceConfigCallback methods; fetchDetails passes
 * this instance as the callback.
 */
public class DeviceDetailActivity extends BaseActivity implements DeviceConfigCallback {

    /**
     * Device taken from the deviceModelObject extra. It may be null if the extra is absent, which
     * each type check guards against. applyDetailsToModel overwrites its fields in place after
     * each fetch, before openConfiguration forwards it.
     */
    private LocksUpdatersDto deviceModel;
    /**
     * Label of the chosen operation, cleared at the start of each button click or menu selection.
     * Among the action-button paths, only reset sets it, so boot, bootloader, maintenance and
     * configure launches leave it empty.
     */
    private String menuOperation = "";
    /**
     * Serial number from the latest fetched details; it stays empty until onDetailsReceived runs
     * and takes whatever value the details carry, null included.
     */
    private String deviceSerialNo = "";
    /**
     * Set true only by applyStatus in the PENDING_CONFIGURATION case. Every menu selection resets
     * it to false, while the action button leaves it unchanged.
     */
    private boolean isConfigured = false;

    /**
     * When this returns true the reset menu item is hidden, which happens for desktop updaters.
     */
    private boolean isResettable() {
        return hasDesktopUpdater();
    }

    /**
     * When true, onCreateOptionsMenu hides both the update and read-diagnostics items. It is true
     * for exactly the three types that also make isNfcSupported true.
     */
    private boolean isUpdatable() {
        return (deviceModel != null && deviceModel.getConfigurationType() != null &&
                deviceModel.getConfigurationType().equalsIgnoreCase("APERIO")) || isUpdater() || isDesktopUpdater();


    }

    /**
     * Snapshot of the advancedOperation preference taken in refreshDevice; it stays false when
     * onCreate skips refreshDevice.
     */
    private boolean advancedOperation;

    /**
     * Drives hiding of the upgrade item. With advanced operation off it returns true, so the item
     * is hidden; with it on, the item is hidden only for the types isNfcSupported accepts.
     */
    private boolean isUpgradable() {
        if (!advancedOperation) {
            return true;
        }
        return (deviceModel != null &&
                deviceModel.getConfigurationType() != null &&
                deviceModel.getConfigurationType().equalsIgnoreCase("APERIO"))
                || isUpdater() || isDesktopUpdater();
    }

    private boolean isUpdater() {
        return deviceModel != null && deviceModel.getConfigurationType() != null && deviceModel.getConfigurationType().equalsIgnoreCase("UPDATER");
    }

    /**
     * Reads the advancedOperation flag from the app preferences, defaulting to false when it was
     * never stored.
     */
    private boolean isAdvancedOperation() {
        return ConfigPreferences.getPrefs(this).getBoolean("advancedOperation", false);
    }
    /**
     * Set when fetched details carry no category, making onCreateOptionsMenu return false so no
     * menu is shown. Nothing here sets it back to false.
     */
    private boolean hideMenu ;
    /**
     * Site from the site_detail_object extra, forwarded unchanged to the configuration screen.
     */
    private SiteSystemDetails siteDetails;

    private TextView titleView, statusDetail, deviceName, deviceType, typeHeading, deviceTypeDetail, categoryType, statusLabel,
            deviceLabel, typeLabel, categoryLabel, firmwareLabel, firmwareVersion, progressText, locationDetail, locationLabel, surfaceTreatmentDetail, collectAuditDetail,
            serialNumberDetail, modelDetail, collectAuditLabel, surfaceTreatmentLabel, serialNumberLabel, modelLabel, resetButtonText;
    private ImageView imageView, configIcon;
    private View divider;
    private TextView detail;

    private ProgressBar progressBar;

    /**
     * Mode flags forwarded as extras by openConfiguration. Each action-button and menu path
     * assigns all six, so no flag carries over from an earlier choice.
     */
    private boolean isBoot;
    private boolean isReconfigure;
    private boolean isBootLoader;
    private boolean isAuditTrail;
    private boolean isReadDiagnostics;
    private boolean isMaintenance;

    /**
     * True for CONFIGURED in any letter case, or for a desktop updater whose model status is
     * PENDING_REMOVAL. The removal check reads deviceModel's configuration details rather than the
     * argument, and configType is not used, so deviceModel and its details must be non-null here.
     */
    private boolean isConfiguredState(final String configurationStatus, String configType) {
        return configurationStatus.equalsIgnoreCase("CONFIGURED") ||
                ("PENDING_REMOVAL".equalsIgnoreCase(deviceModel.getDeviceConfigurationDetails().configurationStatus) && isDesktopUpdater());
    }


    /**
     * Hides the progress indicator and reveals the detail layout. onDetailsReceived calls it
     * first, so these views appear even when the details are null; the lock-specific rows are left
     * to bindCategory.
     */
    private void showDetailViews() {
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resetButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        statusDetail.setVisibility(View.VISIBLE);
        deviceName.setVisibility(View.VISIBLE);
        deviceType.setVisibility(View.VISIBLE);
        categoryType.setVisibility(View.VISIBLE);
        detail.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        locationLabel.setVisibility(View.VISIBLE);
        locationDetail.setVisibility(View.VISIBLE);

        // For the types isNfcSupported accepts, the image switches to the refresh drawable; other
        // types keep the image the layout sets.
        if (isNfcSupported()) {
            imageView.setImageResource(R.drawable.refresh);
        }

        divider.setVisibility(View.VISIBLE);
        statusLabel.setVisibility(View.VISIBLE);
        deviceLabel.setVisibility(View.VISIBLE);
        typeLabel.setVisibility(View.VISIBLE);
        categoryLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a non-cancelable dialog in which only the positive button proceeds to
     * openConfiguration. That call uses the flags already set, so callers must set menuOperation
     * and the mode flags before calling this.
     */
    public void confirmAction(String message) {
        DialogConfig.DialogConfigBuilder dialogConfigBuilder = new DialogConfig.DialogConfigBuilder(this, new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                openConfiguration();
                dialog.dismiss();
            }
        });

        ChoiceDialogHelper dialogHelper = new ChoiceDialogHelper();
        dialogConfigBuilder.setCancelable(false);
        dialogConfigBuilder.setShowNegativeButton(true);
        dialogConfigBuilder.setMessage(message);
        // The positive button uses the boot-proceed text in boot or bootloader mode and the reset
        // text otherwise; upgrade sets isBoot, so it gets the boot text too.
        dialogConfigBuilder.setPositiveText(getString(isBoot || isBootLoader ? R.string.boot_proceed : R.string.reset_device));
        dialogConfigBuilder.setNegativeText(getString(R.string.cancel));
        dialogHelper.show(dialogConfigBuilder.build(), this);
    }
    /**
     * Packs the device, site, all mode flags, NFC support, chosen operation, serial number and
     * isConfigured into extras, then starts DeviceConfigurationActivity without finishing this
     * one.
     */
    private void openConfiguration() {
        Intent intent = new Intent(this, DeviceConfigurationActivity.class);
        intent.putExtra("deviceModelObject", deviceModel);
        intent.putExtra("site_detail_object", siteDetails);
        intent.putExtra("isBoot", isBoot);
        intent.putExtra("isBootLoader", isBootLoader);
        intent.putExtra("isReconfigure", isReconfigure);
        intent.putExtra("isMAINTENANCE", isMaintenance);
        intent.putExtra("isAUDITTRAIL", isAuditTrail);
        intent.putExtra("isReadDiagnostics", isReadDiagnostics);
        intent.putExtra("isNFC", isNfcSupported());
        intent.putExtra("menuOperation", menuOperation);
        intent.putExtra("deviceSerialNo", deviceSerialNo);
        intent.putExtra("isConfigured", isConfigured);
        startActivity(intent);
        // Replaces the default transition with the custom slide animations for this launch.
        overridePendingTransition(R.anim.pull_from_down, R.anim.push_to_up);
    }

    /**
     * Gives an empty string when the details have no configuration block, which bindStatusText
     * maps to the empty status text.
     */
    private String getConfigurationStatusOrEmpty(DeviceDetails deviceDetails){
        if (deviceDetails.getConfiguration() == null) {
            return "";
        }
        return deviceDetails.getConfiguration().getConfigurationStatus();
    }

    /**
     * Chooses the action button from the status. It is hidden when configured; otherwise it is
     * relabelled as reset, configure or maintenance for the three pending states. For any other
     * status, null included, the button keeps its previous visibility and label, and the label
     * later decides what setResetButtonListener does on click.
     */
    private void applyStatus(String configurationStatus, String configType) {
        if (configurationStatus != null && configType != null && isConfiguredState(configurationStatus, configType)) {
            resetButton.setVisibility(View.GONE);
        } else if (configurationStatus != null && configurationStatus.equalsIgnoreCase("PENDING_REMOVAL")) {
            resetButton.setVisibility(TextView.VISIBLE);
            // The click handler compares this label, ignoring case, with the reset_device
            // resource, so the label text doubles as the selected action.
            resetButtonText.setText(capitalize(getString(R.string.reset_device)));
            updateConfigIcon("Reset");
        } else if (configurationStatus != null && configurationStatus.equalsIgnoreCase("PENDING_CONFIGURATION")) {
            resetButton.setVisibility(TextView.VISIBLE);
            // Marks the device as awaiting configuration; the flag is forwarded as the
            // isConfigured extra and cleared only by a menu selection.
            isConfigured = true;
            resetButtonText.setText(capitalize(getString(R.string.configure_device)));
            updateConfigIcon(getString(R.string.configure_device));
        } else if (configurationStatus != null && configurationStatus.equalsIgnoreCase("PENDING_UPDATE")) {
            resetButton.setVisibility(TextView.VISIBLE);
            resetButtonText.setText(capitalize(getString(R.string.maintenance_device)));
            updateConfigIcon(getString(R.string.maintenance_device));
        }
    }

    /**
     * Replaces underscores with spaces, lowercases the whole string and uppercases only the first
     * character. For example, PENDING_UPDATE becomes PENDING UPDATE, then pending update, then
     * Pending update. The input must have at least one character.
     */
    private static String capitalize(String str) {
        if (str != null && str.contains("_")) {
            str = str.replace("_", " ");
        }
        str = str.toLowerCase();
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Shows the config icon only when the label matches the configure_device string, ignoring
     * case; the reset and maintenance branches pass other labels, so they hide it.
     */
    private void updateConfigIcon(String configurationStatus) {
        if (configurationStatus.equalsIgnoreCase(getString(R.string.configure_device))) {
            configIcon.setVisibility(View.VISIBLE);
        } else {
            configIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the product type, location, firmware and audit rows, then sets the action button. An
     * empty location or firmware falls back to the emptystring resource, while an empty product
     * type leaves the previous text in place.
     */
    private void bindDetails(DeviceDetails details) {
        if (details.getProductType() != null && !"".equalsIgnoreCase(details.getProductType())) {
            deviceTypeDetail.setText(capitalize(details.getProductType()));
        }



        if (details.getLocation() != null && !"".equalsIgnoreCase(details.getLocation())) {
            locationDetail.setText(capitalize(details.getLocation()));
        } else {
            locationDetail.setText(getResources().getString(R.string.emptystring));
        }

        if (details.getFirmwareVersion() != null && !"".equalsIgnoreCase(details.getFirmwareVersion())) {
            firmwareVersion.setText(capitalize(details.getFirmwareVersion()));
        } else {
            firmwareVersion.setText(getResources().getString(R.string.emptystring));
        }


        // The audit row shows the yes or no resource, passed through capitalize.
        if (details.isCollectAudit()) {
            collectAuditDetail.setText(capitalize(getResources().getString(R.string.yes)));
        } else {
            collectAuditDetail.setText(capitalize(getResources().getString(R.string.no)));
        }
        // Without a configuration block the action button is hidden outright; with one,
        // applyStatus decides, receiving the device type as configType.
        if(details.getConfiguration() != null) {
            applyStatus(details.getConfiguration().getConfigurationStatus(),details.getType());
        }else{
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Lock devices show the full set of lock rows; any other category, a missing one included,
     * hides them and labels the category from the type. typeLabel and deviceType are not touched
     * in the non-lock branch, so they keep the visibility showDetailViews gave them.
     */
    private void bindCategory(DeviceDetails details) {
        if (details != null && details.getCategory() != null && details.getCategory().equalsIgnoreCase("LOCK")) {
            categoryType.setText(getResources().getString(R.string.text_cat_lock));
            surfaceTreatmentLabel.setVisibility(View.VISIBLE);
            surfaceTreatmentDetail.setVisibility(View.VISIBLE);
            serialNumberLabel.setVisibility(View.VISIBLE);
            serialNumberDetail.setVisibility(View.VISIBLE);
            modelLabel.setVisibility(View.VISIBLE);
            modelDetail.setVisibility(View.VISIBLE);
            typeLabel.setVisibility(View.VISIBLE);
            deviceType.setVisibility(View.VISIBLE);
            typeHeading.setVisibility(View.VISIBLE);
            deviceTypeDetail.setVisibility(View.VISIBLE);
            collectAuditDetail.setVisibility(View.VISIBLE);
            collectAuditLabel.setVisibility(View.VISIBLE);
            firmwareLabel.setVisibility(View.VISIBLE);
            firmwareVersion.setVisibility(View.VISIBLE);
        } else {
            surfaceTreatmentLabel.setVisibility(View.GONE);
            surfaceTreatmentDetail.setVisibility(View.GONE);
            serialNumberLabel.setVisibility(View.GONE);
            serialNumberDetail.setVisibility(View.GONE);
            modelLabel.setVisibility(View.GONE);
            modelDetail.setVisibility(View.GONE);
            typeHeading.setVisibility(View.GONE);
            deviceTypeDetail.setVisibility(View.GONE);
            collectAuditDetail.setVisibility(View.GONE);
            collectAuditLabel.setVisibility(View.GONE);
            firmwareLabel.setVisibility(View.GONE);
            firmwareVersion.setVisibility(View.GONE);

            // For example, updater in any letter case gives the updater text, while
            // DESKTOP_UPDATER or any other non-empty type gives the desktop-updater text; a blank
            // or null type gets the empty text.
            if (details.getType() != null && !"".equalsIgnoreCase(details.getType())
                    && details.getType().equalsIgnoreCase("UPDATER")) {
                categoryType.setText(getResources().getString(R.string.text_cat_updater));
            } else if (details.getType() != null && !"".equalsIgnoreCase(details.getType())) {
                categoryType.setText(getResources().getString(R.string.text_desktop_updater));
            } else {
                categoryType.setText(getResources().getString(R.string.emptystring));
            }
        }
    }

    /**
     * Sets the surface treatment, serial, model and type texts only when they are non-empty, so
     * blank values keep whatever was shown before. The remaining rows and the action button are
     * left to bindDetails.
     */
    private void bindFields(DeviceDetails details) {
        if (details.getSurfaceTreatment() != null && !"".equalsIgnoreCase(details.getSurfaceTreatment())) {
            surfaceTreatmentDetail.setText(details.getSurfaceTreatment());
        }

        if (details.getSerialNumber() != null && !"".equalsIgnoreCase(details.getSerialNumber())) {
            serialNumberDetail.setText(details.getSerialNumber());
        }

        if (details.getModel() != null && !"".equalsIgnoreCase(details.getModel())) {
            modelDetail.setText(details.getModel());
        }

        if (details.getType() != null && !"".equalsIgnoreCase(details.getType())) {
            deviceType.setText(capitalize(details.getType()));
        }

        bindDetails(details);
    }

    /**
     * Maps the fetched status to a display text. The three named states get their own text, a
     * missing configuration gets the empty text, and any other value is shown as pending update.
     */
    private void bindStatusText(DeviceDetails details) {
        if (getConfigurationStatusOrEmpty(details).equalsIgnoreCase("PENDING_REMOVAL")) {
            statusDetail.setText(getResources().getString(R.string.text_pending_removal_modified));
        } else if (getConfigurationStatusOrEmpty(details).equalsIgnoreCase("PENDING_CONFIGURATION")) {
            statusDetail.setText(getResources().getString(R.string.text_pending_configuration));
        } else if (getConfigurationStatusOrEmpty(details).equalsIgnoreCase("CONFIGURED")) {
            statusDetail.setText(getResources().getString(R.string.text_configured));
        } else if ("".equalsIgnoreCase(getConfigurationStatusOrEmpty(details))) {
            statusDetail.setText(getResources().getString(R.string.emptystring));
        } else {
            statusDetail.setText(getResources().getString(R.string.text_pending_update));
        }
    }

    /**
     * Copies the fetched status, category, name, site and system ids, and type into deviceModel,
     * so later type checks and openConfiguration use fresh data. A new DeviceConfigurationDetails
     * is always attached, but it carries a status only when the details have a configuration. Site
     * and system ids keep their old values when the details have no key.
     */
    private void applyDetailsToModel(DeviceDetails details) {
        DeviceConfigurationDetails deviceConfigurationDetails = new DeviceConfigurationDetails();
        if(details.getConfiguration() != null) {
            deviceConfigurationDetails.setConfigurationStatus(details.getConfiguration().getConfigurationStatus());
            deviceModel.setStatus(details.getConfiguration().getConfigurationStatus());
        }
        deviceModel.setDeviceConfigurationDetails(deviceConfigurationDetails);
        deviceModel.setCategory(details.getCategory());
        deviceModel.setName(details.getName());
        if(details.getKey() != null){
            deviceModel.setSiteId(details.getKey().getSiteId());
            deviceModel.setSystemId(details.getKey().getSystemId());
        }
        // Changing the configuration type changes what isUpdater, isDesktopUpdater, isAperio and
        // isNfcSupported report for later menu builds and launches.
        deviceModel.setConfigurationType(details.getType());
    }

    @Override
    public void onDetailsReceived(DeviceDetails details) {
        showDetailViews();

        if (details != null) {
            deviceName.setText(details.getName());
            // Kept so openConfiguration can forward it as the deviceSerialNo extra.
            deviceSerialNo = details.getSerialNumber();
            if (details.getCategory() == null) hideMenu = true; // a device without category gets no options menu
            bindCategory(details);
            bindStatusText(details);
            bindFields(details);
            applyDetailsToModel(details);
        } else {
            statusDetail.setText("Not available");
            resetButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int statusCode) {
    }

    /**
     * Initial binding from the cached model before any fetch: it reads the advanced preference,
     * shows the progress text, sets the title and status from the model, installs the toolbar and
     * wires the action button. When onCreate skips it, the button gets no click listener.
     */
    private void refreshDevice() {
        advancedOperation = isAdvancedOperation();
        toolbar.setNavigationIcon(R.drawable.backarrow);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(R.string.text_fetching_device_details);
        if (deviceModel != null) {
            titleView.setText(deviceModel.getName());
            // Unlike bindStatusText there is no empty case here; any status other than the three
            // named ones shows pending update. The model's status must be non-null.
            if (deviceModel.getStatus().equalsIgnoreCase("PENDING_REMOVAL")) {
                statusDetail.setText(getResources().getString(R.string.text_pending_removal_modified));
            } else if (deviceModel.getStatus().equalsIgnoreCase("PENDING_CONFIGURATION")) {
                statusDetail.setText(getResources().getString(R.string.text_pending_configuration));
            } else if (deviceModel.getStatus().equalsIgnoreCase("CONFIGURED")) {
                statusDetail.setText(getResources().getString(R.string.text_configured));
            } else {
                statusDetail.setText(getResources().getString(R.string.text_pending_update));
            }
        }

        // The toolbar must become the action bar before getSupportActionBar can return it to have
        // its title hidden.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupNavigation();

        if (deviceModel != null) {
            // The button state comes from the model's configuration details, which must be present
            // whenever deviceModel is.
            applyStatus(deviceModel.getDeviceConfigurationDetails().configurationStatus, deviceModel.getConfigurationType());
        }
        setResetButtonListener();
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * Picks the operation from the button's current label, compared with string resources ignoring
     * case. Reset, boot and bootloader show a confirmation first, while maintenance and any other
     * label open the configuration screen at once.
     */
    private void setResetButtonListener() {
        resetButton.setOnClickListener(view -> {
            String message = "";
            menuOperation = "";
            if (resetButtonText.getText().toString().equalsIgnoreCase(getString(R.string.reset_device))) {
                menuOperation = getString(R.string.reset_device);
                isBoot = false;
                isBootLoader = false;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isReadDiagnostics = false;
                message = getString(R.string.reset_description);
            } else if (resetButtonText.getText().toString().equalsIgnoreCase(getString(R.string.boot_device))) {
                isBoot = true;
                isBootLoader = false;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isReadDiagnostics = false;
                message = getString(R.string.boot_description);
            } else if (resetButtonText.getText().toString().equalsIgnoreCase(getString(R.string.bootloader_device))) {
                isBoot = true;
                isBootLoader = true;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isReadDiagnostics = false;
                message = getString(R.string.bootload_description);
            } else if (resetButtonText.getText().toString().equalsIgnoreCase(getString(R.string.maintenance_device))) {
                isBoot = false;
                isBootLoader = false;
                isReconfigure = false;
                isMaintenance = true;
                isAuditTrail = false;
                isReadDiagnostics = false;
                openConfiguration();
                return;
            } else {
                isBoot = false;
                isBootLoader = false;
                isReconfigure = true;
                isMaintenance = false;
                isAuditTrail = false;
                isReadDiagnostics = false;
                openConfiguration();
                return;
            }
            confirmAction(message);
        });
    }

    /**
     * True for the three types checked by isUpdater, isDesktopUpdater and isAperio. It is
     * forwarded as the isNFC extra and also picks the refresh image.
     */
    private boolean isNfcSupported() {
        return isUpdater() || isDesktopUpdater() || isAperio();
    }

    /**
     * Looks up every view by id. It must run after setContentView and before any binding method,
     * since all of them dereference these fields.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        resetButton = (LinearLayout) findViewById(R.id.reset_btn);
        resetButtonText = (TextView) findViewById(R.id.reset_btn_text);
        configIcon = (ImageView) findViewById(R.id.config_icon);
        statusDetail = (TextView) findViewById(R.id.status_detail);
        deviceName = (TextView) findViewById(R.id.device_name);
        deviceType = (TextView) findViewById(R.id.device_type);
        typeHeading = (TextView) findViewById(R.id.type_heading);
        deviceTypeDetail = (TextView) findViewById(R.id.device_type_detail);
        categoryType = (TextView) findViewById(R.id.category_type);
        locationDetail = (TextView) findViewById(R.id.location_detail);
        locationLabel = (TextView) findViewById(R.id.location);
        detail = (TextView) findViewById(R.id.detail);
        imageView = (ImageView) findViewById(R.id.imageView);
        divider = (View) findViewById(R.id.view);
        statusLabel = (TextView) findViewById(R.id.status);
        deviceLabel = (TextView) findViewById(R.id.device);
        typeLabel = (TextView) findViewById(R.id.type);
        categoryLabel = (TextView) findViewById(R.id.category);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_for_sites);
        progressText = (TextView) findViewById(R.id.progress_text);
        surfaceTreatmentDetail = (TextView) findViewById(R.id.surface_treatment_detail);
        collectAuditDetail = (TextView) findViewById(R.id.collect_audit_detail);
        modelDetail = (TextView) findViewById(R.id.model_detail);
        serialNumberDetail = (TextView) findViewById(R.id.serial_number_detail);
        surfaceTreatmentLabel = (TextView) findViewById(R.id.surface_treatment);
        modelLabel = (TextView) findViewById(R.id.model);
        serialNumberLabel = (TextView) findViewById(R.id.serial_number);
        collectAuditLabel = (TextView) findViewById(R.id.collect_audit);
        firmwareLabel = (TextView) findViewById(R.id.firmware);
        firmwareVersion = (TextView) findViewById(R.id.firmware_version);
    }


    private boolean isAperio() {
        return deviceModel != null && deviceModel.getConfigurationType() != null &&
                deviceModel.getConfigurationType().equalsIgnoreCase("APERIO");
    }



    private Toolbar toolbar;
    private LinearLayout resetButton;


    private boolean isDesktopUpdater() {
        return deviceModel != null && deviceModel.getConfigurationType() != null &&
                deviceModel.getConfigurationType().equalsIgnoreCase("DESKTOP_UPDATER");
    }

    /**
     * The audit item is hidden for the three NFC types, and for every other type unless the
     * show-audit-trail setting is on.
     */
    private boolean isAuditTrailHidden() {
        return (deviceModel != null && deviceModel.getConfigurationType() != null &&
                deviceModel.getConfigurationType().equalsIgnoreCase("APERIO")) || isUpdater()
                || isDesktopUpdater()
                || (!ConfigPreferences.getInstance().isShowAuditTrail(this));

    }

    /**
     * Always true, so the bootloader item is always hidden in the menu.
     */
    private boolean isBootloaderHidden() {
        return true;
    }

    /**
     * Returns the same result as isDesktopUpdater.
     */
    private boolean hasDesktopUpdater() {
        return deviceModel != null && deviceModel.getConfigurationType() != null && isDesktopUpdater();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceModel = getIntent().getParcelableExtra("deviceModelObject");
        siteDetails = getIntent().getParcelableExtra("site_detail_object");
        setContentView(R.layout.activity_device_detail);
        bindViews();

        if (!HomeActivity.isRestarting) {
            refreshDevice();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_menu_options, menu);
        if (isResettable()) {
            menu.findItem(R.id.reset_device).setVisible(false);
        }
        if (isBootloaderHidden()) {
            menu.findItem(R.id.bootloader_process).setVisible(false);
        }
        if (isUpgradable()) {
            menu.findItem(R.id.upgrade_device).setVisible(false);
        }
        if (isUpdatable()) {
            menu.findItem(R.id.update_device).setVisible(false);
            menu.findItem(R.id.read_diagnostics).setVisible(false);
        }
        if (isAuditTrailHidden()) {
            menu.findItem(R.id.audit_trail).setVisible(false);
        }

        return !hideMenu;
    }

    @Subscribe
    public void onEventMainThread(DeviceDetailActivity deviceDetailActivity) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuOperation = "";
        switch (item.getItemId()) {
            // Upgrade runs as a boot: isBoot is set and the confirmation shows the boot
            // description.
            case R.id.upgrade_device:
                menuOperation = getString(R.string.upgrade_devices);
                isBoot = true;
                isBootLoader = false;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = false;
                confirmAction(getString(R.string.boot_description));
                return true;
            case R.id.reconfigure_device:
                menuOperation = getString(R.string.reconfigure_device);
                isBoot = false;
                isBootLoader = false;
                isReconfigure = true;
                isMaintenance = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = false;
                openConfiguration();
                return true;
            case R.id.reset_device:
                menuOperation = getString(R.string.reset_device);
                isBoot = false;
                isBootLoader = false;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = false;
                confirmAction(getString(R.string.reset_description));
                return true;
            case R.id.update_device:
                menuOperation = getString(R.string.maintenance_device);
                isMaintenance = true;
                isBootLoader = false;
                isBoot = false;
                isReconfigure = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = false;
               openConfiguration();
                return true;
            case R.id.audit_trail:
                menuOperation = getString(R.string.read_audit_trail);
                isMaintenance = false;
                isBoot = false;
                isReconfigure = false;
                isAuditTrail = true;
                isBootLoader = false;
                isReadDiagnostics = false;
                isConfigured = false;
                openConfiguration();
                return true;
            case R.id.read_diagnostics:
                menuOperation = getString(R.string.read_diagnostics);
                isMaintenance = false;
                isBoot = false;
                isReconfigure = false;
                isBootLoader = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = true;
                openConfiguration();
                return true;
            case R.id.bootloader_process:
                menuOperation = getString(R.string.bootloader_process);
                isBoot = true;
                isBootLoader = true;
                isReconfigure = false;
                isMaintenance = false;
                isAuditTrail = false;
                isConfigured = false;
                isReadDiagnostics = false;
                confirmAction(getString(R.string.bootload_description));
                return true;
            // An unknown id shows the not-implemented toast, then falls through to the superclass.
            default:
                Toast.makeText(this, R.string.not_implemented_text, Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchDetails();
    }

    /**
     * Asks the inherited dataAccess to load the device from the URL that LinkUrlResolver derives
     * from deviceModel, with this activity receiving onDetailsReceived or onError.
     */
    public void fetchDetails() {
        dataAccess.fetchDetails(this, LinkUrlResolver.getAlternateUrl(deviceModel), this);
    }
}
