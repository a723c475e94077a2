/*
 * Search bar that filters a LocksAdapter as the query changes and lets the user pick which field
 * to search. The query and the chosen field are saved to ConfigPreferences. A field change
 * refilters with the current text and notifies both configuration callbacks. FilterDeviceFragment
 * applies its checkbox flags through applyFilters. setSearchFilter must be called before the user
 * types or picks a field, and onAttach must have supplied the context before onCreateView runs.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.SearchViewHelper;

import app.configuration.devices.ConfigurationFragment;
import app.configuration.devices.ConfigurationTabFragment;
import app.configuration.devices.LocksAdapter;

public class SearchFragment extends Fragment{


    private SearchView searchView;
    private LocksAdapter searchFilter;

    private TextView searchText;
    /**
     * These are held per instance and kept outside the arguments, so a fragment recreated by the
     * system has none.
     */
    private ConfigurationTabFragment mainCallback;
    private ConfigurationFragment secondaryCallback;
    private MaterialBetterSpinner fieldSpinner;
    private Context context;
    /**
     * Assigned in onCreateView before setupSpinner, which uses it; swapping those two steps would
     * leave it null.
     */
    private ConfigPreferences preferences;

    public static SearchFragment newInstance(ConfigurationTabFragment mainCallback, ConfigurationFragment secondaryCallback, Context context) {
        SearchFragment fragment = (SearchFragment) Fragment.instantiate(context, SearchFragment.class.getName());
        fragment.secondaryCallback = secondaryCallback;
        fragment.mainCallback = mainCallback;
        return fragment;
    }

    private void setupSearchView(View container) {
        searchView = (SearchView) container.findViewById(R.id.search);
        searchView.setQueryHint(getResources().getString(R.string.text_search_hint));
        searchView.setIconified(false);
        // The maximum width is in pixels.
        searchView.setMaxWidth(850);
    }

    private void setupSpinner(View container){
        fieldSpinner = (MaterialBetterSpinner) container.findViewById(R.id.search_select);
        initSpinner();
    }

    private void styleSearchView() {
        // Looks up the platform SearchView's internal ids by name; getIdentifier returns 0 for a
        // name it cannot find.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            // Set background for search plate (area behind search text and icon)
            searchPlateView.setBackgroundColor(Color.WHITE);

        }

        // When there is no search plate, both ids fall back to 0.
        int searchSrcTextId = searchPlateView != null ? searchPlateView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null)
                : 0;
        int searchCloseViewId = searchPlateView != null ? searchPlateView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null)
                : 0;
        searchText = (TextView) searchView.findViewById(searchSrcTextId);
        if (searchText != null) {
            searchText.setHint(getResources().getString(R.string.text_search_hint));
            // Text and hint share one grey color; the helper call below sets the text color again
            // with another color.
            searchText.setTextColor(ContextCompat.getColor(context, R.color.grey_400));
            searchText.setHintTextColor(ContextCompat.getColor(context, R.color.grey_400));
        }
        SearchViewHelper searchViewHelper = SearchViewHelper.create(searchView);
        // Set search view cursor and text color
        searchViewHelper.setCursorColor(ContextCompat.getColor(context, R.color.text_black_100));
        searchViewHelper.setTextColor(ContextCompat.getColor(context, R.color.text_black_100));
        //set the custom search icon

        searchViewHelper.setCloseIcon(R.drawable.searchblue);
        ImageView closeButton = (ImageView)searchPlateView.findViewById(searchCloseViewId);
        closeButton.setClickable(false);

    }

    private void populateSpinner() {
        // Each view creation resets the spinner to the search-by-name label and saves that label
        // as the current option, so an earlier choice is not restored.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(context, R.array.search_field_array, R.layout.search_spinner_item);
        fieldSpinner.setAdapter(adapter);
        fieldSpinner.setText(R.string.searchwithname);
        preferences.setSearchByOption(fieldSpinner.getText().toString(), context);

    }

    private void setupSpinnerListener() {
        fieldSpinner.setOnItemClickListener((parent, view, position, id) -> {
            // The spinner's own onItemClick runs before its text is read and saved. The filter
            // then reruns with the current query so the results follow the new field.
            fieldSpinner.onItemClick(parent,view,position,id);
            preferences.setSearchByOption(fieldSpinner.getText().toString(), context);
            searchFilter.getFilter().filter(searchText.getText().toString());
            mainCallback.onSearchOptionChanged();
            secondaryCallback.onSearchOptionChanged();
        });
    }

    private void initSpinner() {
        populateSpinner();
        setupSpinnerListener();
    }

    private void setupQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Typing and submitting act alike: they filter the adapter and save the query.
            // Returning false leaves SearchView's default handling in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                SearchFragment.this.searchFilter.getFilter().filter(newText);
                ConfigPreferences.getInstance().setSearchQuery(newText, context);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchFragment.this.searchFilter.getFilter().filter(query);
                ConfigPreferences.getInstance().setSearchQuery(query,context);
                return false;
            }


        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_layout, container, false);
        setupSearchView(v);
        setupQueryListener();
        // Needs searchView from setupSearchView; it also sets searchText, which the spinner
        // listener reads.
        styleSearchView();
        preferences = ConfigPreferences.getInstance();
        setupSpinner(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for preference writes and color lookups; onAttach precedes onCreateView, so it is
        // set when the view is built.
        this.context = context;
    }

    public void setSearchFilter(LocksAdapter searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void applyFilters(boolean pandoraChecked, boolean updaterChecked, boolean desktopUpdaterChecked,boolean filterActive) {
        // searchFilter must be set before FilterDeviceFragment applies filters. The adapter
        // recomputes its filtered items and is then told the data changed.
        searchFilter.refreshFilteredItems(pandoraChecked, updaterChecked, desktopUpdaterChecked, filterActive);
        searchFilter.notifyDataSetChanged();
    }
    public void clearQuery() {
        // Both null checks let this run before onCreateView or setSearchFilter. The query is set
        // without submitting, and then the adapter is filtered with empty text.
        if (searchView != null) {
            searchView.setQuery("", false);
            ConfigPreferences.getInstance().setSearchQuery("", context);

        }
        if (searchFilter != null) {
            searchFilter.getFilter().filter("");
        }
    }
}
