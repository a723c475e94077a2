/*
 * Filter panel with three checkboxes whose states are kept both in fields and in
 * ConfigPreferences. onAttach supplies the context, then onCreateView restores the saved states
 * before attaching the check listeners, so restoring writes nothing back. Every toggle saves all
 * three flags at once. Apply closes the panel and hands the fields to the SearchFragment listener,
 * while Reset clears everything. Both buttons refresh the host's menu icons through
 * filterCallback, which must be set beforehand.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

import app.configuration.devices.SiteConfigurationFragment;

public class FilterDeviceFragment extends Fragment {

    /**
     * Creates the fragment without arguments, so the listener, callback, position and filterActive
     * flag must be set through the setters and are not restored if the system recreates the
     * fragment.
     */
    public static FilterDeviceFragment newInstance(Context context) {
        return (FilterDeviceFragment) Fragment.instantiate(context, FilterDeviceFragment.class.getName());
    }

    /**
     * Set in onAttach and used for every preference read and write; it is null before attachment.
     */
    private Context hostContext;

    private CheckBox pandoraCheckBox, updaterCheckBox, desktopUpdaterCheckBox;
    private ImageView closeFilterView;
    private RelativeLayout applyFilterLayout;
    private TextView titleView, resetView, applyView;
    private SearchFragment listener;

    /**
     * Mirror the checkboxes; these are the values saved to preferences and passed on Apply.
     */
    private boolean pandoraChecked, updaterChecked, desktopUpdaterChecked;
    private SiteConfigurationFragment filterCallback;
    /**
     * Neither is used here beyond being passed on to the callbacks.
     */
    private int selectedPosition;
    private boolean filterActive;

    private void bindViews(View v) {
        resetView = v.findViewById(R.id.reset_filter);
        pandoraCheckBox = v.findViewById(R.id.pandora);
        updaterCheckBox = v.findViewById(R.id.updater);
        desktopUpdaterCheckBox = v.findViewById(R.id.desktop_updater);
        closeFilterView = v.findViewById(R.id.close_filter);
        applyFilterLayout = v.findViewById(R.id.apply_filter);
        titleView = v.findViewById(R.id.filter_title);
        applyView = v.findViewById(R.id.apply);
        // Runs before setupCheckListeners attaches listeners, so these setChecked calls save
        // nothing.
        restoreFilterState();
        setCloseClickListener();
    }

    /**
     * Each setter keeps a field and its checkbox in step. When called from the box's own listener,
     * setChecked with the current state does not fire that listener again.
     */
    private void setUpdaterFilter(boolean enabled) {
        updaterChecked = enabled;
        updaterCheckBox.setChecked(enabled);
    }

    private void setDesktopUpdaterFilter(boolean enabled) {
        this.desktopUpdaterChecked = enabled;
        desktopUpdaterCheckBox.setChecked(enabled);
    }

    private void setPandoraFilter(boolean enabled) {
        pandoraChecked = enabled;
        pandoraCheckBox.setChecked(enabled);
    }

    private void setApplyClickListener() {
        // Pops the panel first and then refreshes the menu icons. With a listener set, the filters
        // are applied and the icons are refreshed a second time.
        applyFilterLayout.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
            notifyFilterCallback();
            if (listener != null) {
                listener.applyFilters(pandoraChecked, updaterChecked, desktopUpdaterChecked,filterActive);
                notifyFilterCallback();
            }
        });
    }

    private void clearFilterPreferences() {
        ConfigPreferences.getInstance().setPandoraMode(false, hostContext);
        ConfigPreferences.getInstance().setUpdater(false, hostContext);
        ConfigPreferences.getInstance().setDeskUpdater(false, hostContext);
    }

    private void setCloseClickListener() {
        closeFilterView.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    public void setListener(SearchFragment listener) {
        this.listener = listener;
    }

    /**
     * Only turns boxes on; anything stored as false keeps the unchecked default.
     */
    private void restoreFilterState() {
        if (ConfigPreferences.getInstance().isPandoraMode(hostContext)) {
            pandoraChecked = true;
            pandoraCheckBox.setChecked(true);
        }
        if (ConfigPreferences.getInstance().isUpdater(hostContext)) {
            updaterChecked = true;
            updaterCheckBox.setChecked(true);
        }
        if (ConfigPreferences.getInstance().isDeskUpdater(hostContext)) {
            desktopUpdaterChecked = true;
            desktopUpdaterCheckBox.setChecked(true);
        }
    }

    /**
     * Each change saves all three fields, not just the toggled one, so preferences match the boxes
     * even if Apply is never pressed.
     */
    private void setupCheckListeners() {
        pandoraCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setPandoraFilter(isChecked);
            saveFilterPreferences();
            updateResetVisibility();
        });

        updaterCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setUpdaterFilter(isChecked);
            saveFilterPreferences();
            updateResetVisibility();
        });

        desktopUpdaterCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setDesktopUpdaterFilter(isChecked);
            saveFilterPreferences();
            updateResetVisibility();
        });

        // Reset clears the filters and refreshes the icons but does not call the listener, so the
        // list is not refiltered until Apply.
        resetView.setOnClickListener(v -> {
            resetFilters();
            notifyFilterCallback();
            updateResetVisibility();
        });
    }

    /**
     * Reads preferences rather than the fields; INVISIBLE keeps the reset label's layout space.
     */
    private void updateResetVisibility() {
        if (ConfigPreferences.getInstance().isDeskUpdater(hostContext) ||
                ConfigPreferences.getInstance().isUpdater(hostContext) ||
                ConfigPreferences.getInstance().isPandoraMode(hostContext)) {
            resetView.setVisibility(View.VISIBLE);
        } else {
            resetView.setVisibility(View.INVISIBLE);
        }
    }

    private void applyTypefaces() {
        titleView.setTypeface(TypefaceCache.getTypeface(getActivity(), R.string.typeface_opensans_bold));
        resetView.setTypeface(TypefaceCache.getTypeface(getActivity(), R.string.typeface_opensans_regular));
        applyView.setTypeface(TypefaceCache.getTypeface(getActivity(), R.string.typeface_opensans_regular));
    }

    private void resetFilters() {
        // Unchecking a box that was checked fires its listener, which saves the flags;
        // clearFilterPreferences then writes all three as false regardless.
        pandoraCheckBox.setChecked(false);
        updaterCheckBox.setChecked(false);
        desktopUpdaterCheckBox.setChecked(false);
        pandoraChecked = false;
        updaterChecked = false;
        desktopUpdaterChecked = false;
        clearFilterPreferences();
    }

    private void notifyFilterCallback() {
        // filterCallback must be set before Apply or Reset is pressed.
        filterCallback.updateMenuIcons(selectedPosition);
    }

    private void saveFilterPreferences() {
        ConfigPreferences.getInstance().setPandoraMode(pandoraChecked, hostContext);
        ConfigPreferences.getInstance().setUpdater(updaterChecked, hostContext);
        ConfigPreferences.getInstance().setDeskUpdater(desktopUpdaterChecked, hostContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews restores the boxes before updateResetVisibility reads preferences and before
        // the listeners are attached.
        View v = inflater.inflate(R.layout.fragment_filter_device, container, false);
        bindViews(v);
        updateResetVisibility();
        applyTypefaces();
        setupCheckListeners();
        setApplyClickListener();
        return v;
    }

    public void setFilterCallback(SiteConfigurationFragment filterCallback) {
        this.filterCallback = filterCallback;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setFilterActive(boolean filterActive) {
        this.filterActive = filterActive;
    }
}
