package app.configuration.devices;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * This is adapter for list
 */
public class LocksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        Filterable {

    /**
     * These counts are static and shared by every adapter, including the header built in the
     * PendingViewHolder constructor. setPendingCounts on one instance changes the header of all of
     * them.
     */
    private static int pendingConfigCount;
    private static int pendingResetCount;
    private static int pendingUpdateCount;
    private final ClickListener clickListener;
    private Context context;
    /**
     * Starts as the same list object as allItems, so setItems changes what is shown until a filter
     * assigns a new list.
     */
    private List<LocksUpdatersDto> displayedItems;
    private List<LocksUpdatersDto> allItems;
    /**
     * Null until a search is first applied. filterByType treats null as empty, so
     * refreshFilteredItems(..., true) before any search displays nothing.
     */
    private List<LocksUpdatersDto> lastFiltered;
    /**
     * The result of the last type filter. While it is empty, search works on allItems.
     */
    private List<LocksUpdatersDto> filteredItems;

    private int tabIndex;
    private ConfigPreferences appSettings;
    private UpdateListener updateListener;
    private boolean noResults;

    public LocksAdapter(final Context context, final ClickListener clickListener,
                        final List<LocksUpdatersDto> allItems, RecyclerView recyclerView) {
        this.context = context;
        this.allItems = allItems;
        this.clickListener = clickListener;
        this.displayedItems = allItems;
        this.appSettings = ConfigPreferences.getInstance();
        filteredItems = new ArrayList<>();

    }

    /**
     * Set up filtered list of all items.
     *
     * @param items            the List of LocksUpdatersDto items
     * @param isPulseFilter    the boolean determining if the filter is a pulse filter
     * @param isUpdaterFilter  the boolean determining if the filter is an updater filter
     * @param isDUpdaterFilter the boolean determining if the filter is a desktop updater filter
     * @return a list of Locks Updaters DTO
     */
    private List<LocksUpdatersDto> filterByType(List<LocksUpdatersDto> items,
                                                boolean isPulseFilter,
                                                boolean isUpdaterFilter,
                                                boolean isDUpdaterFilter) {
        // A new list is made on each call, so lists handed out earlier, such as lastFiltered, are
        // not altered.
        filteredItems = new ArrayList<>();

        if (items != null) {
            for (LocksUpdatersDto item : items) {
                String pulse = "";
                String updaterPulse = "";
                String desktopUpdater = "";

                if (isPulseFilter) {
                    pulse = "PULSE";
                }

                if (isUpdaterFilter) {
                    updaterPulse = "UPDATER";
                }

                if (isDUpdaterFilter) {
                    desktopUpdater = "DESKTOP_UPDATER";
                }

                addIfTypeMatches(item, pulse, updaterPulse, desktopUpdater);

                // With no flags set, every item is kept. With only isUpdaterFilter set, items of
                // types PULSE, UPDATER and DESKTOP_UPDATER reduce to the UPDATER one.
                if (!isUpdaterFilter && !isDUpdaterFilter && !isPulseFilter) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    private void addIfTypeMatches(LocksUpdatersDto item, String pulse, String updaterPulse,
                                  String desktopUpdater) {
        // item.getConfigurationType() is dereferenced without a check, so every item must have a non-null type.
        if (item.getConfigurationType().equalsIgnoreCase(pulse)) {
            filteredItems.add(item);
        }

        if (item.getConfigurationType().equalsIgnoreCase(updaterPulse)) {
            filteredItems.add(item);
        }

        if (item.getConfigurationType().equalsIgnoreCase(desktopUpdater)) {
            filteredItems.add(item);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header unless noResults is set. With 4 items this returns 5;
        // position 0 is the header and position 3 shows displayedItems.get(2).
        if (noResults) {
            return displayedItems.size();
        }

        return displayedItems.size() + 1;
    }

    /**
     * Sets the pending operation counts shown in the header row.
     *
     * @param pendingDevices the pending devices
     * @param resetDevices   the reset devices
     * @param updateDevices  the update devices
     */
    public void setPendingCounts(final int pendingDevices, final int resetDevices,
                                 final int updateDevices) {
        // The new values show only when a header row is next bound or created.
        pendingConfigCount = pendingDevices;
        pendingResetCount = resetDevices;
        pendingUpdateCount = updateDevices;
    }

    /**
     * Set up the update listener.
     *
     * @param updateListener the Updater Listener
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private boolean showStatusIcons = false;

    public void setItems(final List<LocksUpdatersDto> lockItems,
                         final boolean showPendingIcons) {
        // allItems is the list passed to the constructor, so the caller's list is emptied and
        // refilled too. lockItems must be a different list, or clear() would leave it empty.
        this.showStatusIcons = showPendingIcons;
        allItems.clear();
        allItems.addAll(lockItems);
        notifyDataSetChanged();
    }

    /**
     * Method to filter all the items.
     *
     * @param isPulseFilter   the boolean determining if the filter is a pulse filter
     * @param isUpdaterFilter the boolean determining if the filter is an updater filter
     * @param isDktpFilter    the boolean determining if the filter is a desktop updater filter
     * @param isUdpated       the boolean determining if the items need to be updated
     */
    public void refreshFilteredItems(final boolean isPulseFilter,
                                     final boolean isUpdaterFilter,
                                     final boolean isDktpFilter,
                                     final boolean isUdpated) {
        // With isUdpated true the type filter is applied to the last search result, so the two
        // stack; otherwise it starts again from all items.
        displayedItems = filterByType(isUdpated ?
                lastFiltered : allItems, isPulseFilter, isUpdaterFilter, isDktpFilter);

        // tabIndex defaults to 0, so an adapter never given a tab index stores its count as
        // pending devices.
        if (tabIndex == 0) {
            ConfigPreferences.getInstance().setPendingDevices(displayedItems.size(), context);
        } else {
            ConfigPreferences.getInstance().setAllDevices(displayedItems.size(), context);
        }

        if (updateListener != null) {
            updateListener.onListUpdated();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {

        // Type 1 is the header, used only at position 0 when noResults is false; every other row
        // is type 2.
        return position == 0 && !noResults ? 1 : 2;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;

        if (viewType == 1) {
            view = inflater.inflate(R.layout.pending_operations,
                    parent, false);
            return new PendingViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.view_configuration_tab_adapter_layout,
                    parent, false);
            return new DeviceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Compared with header type 1 from getItemViewType(int). Visibility is recomputed on every bind because
        // holders are reused.
        if (holder.getItemViewType() == 1) { //Pending
            if (pendingConfigCount == 0) {
                ((PendingViewHolder) holder).nonConfigLayout.setVisibility(View.GONE);
            } else {
                ((PendingViewHolder) holder).nonConfigLayout.setVisibility(View.VISIBLE);
            }
            if (pendingResetCount == 0) {
                ((PendingViewHolder) holder).resetLayout.setVisibility(View.GONE);
            } else {
                ((PendingViewHolder) holder).resetLayout.setVisibility(View.VISIBLE);
            }
            if (pendingUpdateCount == 0) {
                ((PendingViewHolder) holder).updateLayout.setVisibility(View.GONE);
            } else {
                ((PendingViewHolder) holder).updateLayout.setVisibility(View.VISIBLE);
            }

            ((PendingViewHolder) holder).nonConfigText.setText(pendingConfigCount
                    + " " + context.getResources().getQuantityString(R.plurals.numberOfConfiguration,
                    pendingConfigCount));
            ((PendingViewHolder) holder).resetText.setText(pendingResetCount
                    + " " + context.getResources().getQuantityString(R.plurals.numberOfReset,
                    pendingResetCount));
            ((PendingViewHolder) holder).updateText.setText(pendingUpdateCount
                    + " " + context.getResources().getQuantityString(R.plurals.numberOfUpdate,
                    pendingUpdateCount));

        } else {
            LocksUpdatersDto item = null;
            // Without a header, positions map straight to items; with one, rows shift down by one
            // and position 0 has no item.
            if (noResults) {
                item = displayedItems.get(position);
            } else if (position > 0) {
                item = displayedItems.get(position - 1);
            }
            if (item != null) {
                DeviceViewHolder sDsHolder = (DeviceViewHolder) holder;
                sDsHolder.rowLayout.setTag(item);

                // Apply typefaces
                applyLightTypeface(sDsHolder);

                // Set texts
                sDsHolder.upperText.setText(item.getName());
                // The row carries its item as a tag, and clicks forward the row view to
                // clickListener.
                sDsHolder.rowLayout.setOnClickListener(this);

                sDsHolder.upperText.setText(item.getName());
                // The location row is hidden both for empty text and for the literal text "null".
                if (!(TextUtils.isEmpty(item.getLocation()) || "null".equalsIgnoreCase(item.getLocation()))) {
                    sDsHolder.locationLayout.setVisibility(View.VISIBLE);
                    sDsHolder.locationText.setText(item.getLocation());
                } else {
                    sDsHolder.locationLayout.setVisibility(View.GONE);
                }

                setLockIcon(item, sDsHolder.circleIcon);
                setStatusIcon(item, sDsHolder.pendingIcon);
            }
        }
    }

    /**
     * A true value removes the header row. Within this class, applyFilter only ever sets it to
     * true; only this setter clears it.
     */
    public void setNoResults(boolean searchSucceeded) {
        this.noResults = searchSucceeded;
    }

    public void setTabIndex(final int myTabIndex) {
        this.tabIndex = myTabIndex;
    }

    public List<LocksUpdatersDto> getDisplayedItems() {
        return displayedItems;
    }

    /**
     * Static Class representing view holder for non pending devices.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        private final TextView upperText;
        private final ImageView pendingIcon;
        private final ImageView circleIcon;
        private final RelativeLayout rowLayout;
        TextView locationText;
        LinearLayout locationLayout;

        public DeviceViewHolder(View view) {
            super(view);
            upperText = view.findViewById(R.id.tv_upper_text);
            pendingIcon = view.findViewById(R.id.configuration_pending_icon);
            circleIcon = view.findViewById(R.id.iv_circle);
            rowLayout = view.findViewById(R.id.list_data_linear_layout);
            locationText = view.findViewById(R.id.txt_location);
            ImageView image = view.findViewById(R.id.img_location);
            locationLayout = view.findViewById(R.id.layoutLocation);

        }
    }

    /**
     * Static class representing the pending view holder for pending devices.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {

        private TextView nonConfigText;
        private TextView resetText;
        private TextView updateText;
        private RelativeLayout nonConfigLayout;
        private RelativeLayout resetLayout;
        private RelativeLayout updateLayout;

        public PendingViewHolder(View view) {
            super(view);
            nonConfigText = view.findViewById(R.id.tv_non_config);
            resetText = view.findViewById(R.id.tv_reset);
            updateText = view.findViewById(R.id.tv_update);

            nonConfigLayout = view.findViewById(R.id.rl_non_config);
            resetLayout = view.findViewById(R.id.rl_reset);
            updateLayout = view.findViewById(R.id.rl_update);

            // At creation the holder reflects the static counts of that moment; later binds
            // recompute visibility.
            hideEmptyRows();
        }

        private void hideEmptyRows() {
            if (pendingConfigCount == 0) {
                nonConfigLayout.setVisibility(View.GONE);
            }
            if (pendingResetCount == 0) {
                resetLayout.setVisibility(View.GONE);
            }
            if (pendingUpdateCount == 0) {
                updateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the BackGround for lock icon in the list.
     *
     * @param item
     * @param lock
     */
    private void setLockIcon(final LocksUpdatersDto item,
                             final ImageView lock) {
        // A null type and any type without "LOCK" both get the refresh icon.
        if (item.getCategory() != null && item.getCategory().contains("LOCK")) {
            lock.setImageResource(R.drawable.lock);
        } else {
            lock.setImageResource(R.drawable.refresh);
        }
    }

    /**
     * Sets up the BackGround pending icon in the list.
     *
     * @param item
     * @param statusIcon
     */
    private void setStatusIcon(final LocksUpdatersDto item, final ImageView statusIcon) {
        // When false, the icon is hidden.
        // When true, item.getDeviceConfigurationDetails().configurationStatus must be non-null.
        if (showStatusIcons) {
            if (item.getDeviceConfigurationDetails().configurationStatus.equalsIgnoreCase("PENDING_CONFIGURATION")) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.settingiconblue);
            } else if (item.getDeviceConfigurationDetails().configurationStatus.equalsIgnoreCase("PENDING_REMOVAL")) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.reset_icon);
            } else if (item.getDeviceConfigurationDetails().configurationStatus.equalsIgnoreCase("PENDING_UPDATE")) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.update_blue);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the light typeface to the texts of the holder.
     *
     * @param sDsHolder The object of ViewHolder
     */
    private void applyLightTypeface(final DeviceViewHolder sDsHolder) {
        sDsHolder.upperText.setTypeface(TypefaceCache.getTypeface
                (context, R.string.typeface_opensans_light));
        sDsHolder.locationText.setTypeface(TypefaceCache.getTypeface
                (context, R.string.typeface_opensans_light));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // The Filter contract runs this on a worker thread, and applyFilter writes
                // displayedItems and noResults directly, so the filter is applied in
                // publishResults instead.
                final FilterResults results = new FilterResults();
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint,
                                          final FilterResults results) {
                // The filter and the refresh run 200 ms later on the thread that called
                // publishResults, the UI thread under the Filter contract.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyFilter(constraint);
                        // Saved so refreshFilteredItems(..., true) can apply a type filter on top
                        // of this search result.
                        lastFiltered = displayedItems;
                        notifyDataSetChanged();
                    }
                }, 200);

            }
        };
    }

    /**
     * Method to apply filter.
     *
     * @param constraint Constraints/
     */
    private void applyFilter(final CharSequence constraint) {
        final String charString = constraint.toString();

        // An empty query shows the type-filtered list if there is one, else all items; noResults
        // is left as it was.
        if (charString.isEmpty()) {
            displayedItems = filteredItems == null || filteredItems.isEmpty() ? allItems
                    : filteredItems;
        } else {
            filterItems(charString, constraint);

            // Either empty list sets noResults, which drops the header row from the count and the
            // view types.
            if (filteredItems.isEmpty() || displayedItems.isEmpty()) {
                noResults = true;
            }
        }
    }

    /**
     * Method to filter the items.
     *
     * @param charString       Filter string
     * @param searchTextHighLt Text to be searched
     */
    private void filterItems(final String charString, final CharSequence searchTextHighLt) {
        // An empty type-filter result counts as no filter, so search then covers all items.
        if (filteredItems == null || filteredItems.isEmpty()) {
            filterAllList(charString, searchTextHighLt);
        } else {
            filterFilteredList(charString, searchTextHighLt);
        }
    }

    /**
     * Filters the filtered list with passed character string.
     *
     * @param charString       Filter string
     * @param searchTextHighLt Text to be searched
     */
    private void filterFilteredList(final String charString, final CharSequence searchTextHighLt) {
        final List<LocksUpdatersDto> filteredList = new ArrayList<>();
        for (final LocksUpdatersDto item : filteredItems) {
            // The option is read for each item. Matching is a lower-cased contains plus a
            // case-sensitive contains on the raw constraint, so "lab" matches "Lab 2". When
            // matching on getLocation(), getLocation() must be non-null.
            if (appSettings.getSearchByOption(context)
                    .equalsIgnoreCase(context.getResources().getString(R.string.searchwithname))) {
                if (item.getName().toLowerCase().contains(charString.toLowerCase())
                        || item.getName().contains(searchTextHighLt)) {
                    filteredList.add(item);
                }
            } else {
                if (item.getLocation().toLowerCase().contains(charString.toLowerCase())
                        || item.getLocation().contains(searchTextHighLt)) {
                    filteredList.add(item);
                }
            }

        }
        displayedItems = filteredList;
    }

    /**
     * Filters the all list with passed character string.
     *
     * @param charString       Filter string
     * @param searchTextHighLt Text to be searched
     */
    private void filterAllList(final String charString, final CharSequence searchTextHighLt) {
        final List<LocksUpdatersDto> filteredList = new ArrayList<>();

        // Same matching as filterFilteredList, but over allItems.
        for (final LocksUpdatersDto item : allItems) {
            if (appSettings.getSearchByOption(context)
                    .equalsIgnoreCase(context.getResources().getString(R.string.searchwithname))) {
                if (item.getName().toLowerCase().contains(charString.toLowerCase())
                        || item.getName().contains(searchTextHighLt)) {
                    filteredList.add(item);
                }
            } else {
                if (item.getLocation().toLowerCase().contains(charString.toLowerCase())
                        || item.getLocation().contains(searchTextHighLt)) {
                    filteredList.add(item);
                }
            }
        }
        displayedItems = filteredList;
    }

    @Override
    public void onClick(View view) {
        clickListener.onItemClick(view);
    }

    public interface ClickListener {
        void onItemClick(View view);
    }

    public interface UpdateListener {
        void onListUpdated();
    }
}
