/*
 * Search bar without a field picker: it reuses the search layout, hides its spinner, and filters a
 * SiteSystemAdapter on every query change and submit. Unlike SearchFragment, it saves nothing to
 * preferences and has no callbacks, so setSearchFilter is its only setup step and must run before
 * the user types.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner;
import com.assaabloy.stg.msf.config.android.home.SiteSystemAdapter;
import com.assaabloy.stg.msf.config.android.utils.SearchViewHelper;

public class SimpleSearchFragment extends Fragment {


    private SearchView searchView;
    private SiteSystemAdapter searchFilter;

    private TextView searchText;

    public static SimpleSearchFragment newInstance(Context context) {
        return (SimpleSearchFragment) Fragment.instantiate(context, SimpleSearchFragment.class.getName());
    }

    private void setupSearchView(View container) {
        searchView = (SearchView) container.findViewById(R.id.search);
        searchView.setQueryHint(getResources().getString(R.string.text_search_hint));
        searchView.setIconified(false);
        // Clears the inner layout's gravity and margins; the margins are changed on its existing
        // LayoutParams object.
        LinearLayout linearLayout = (LinearLayout) container.findViewById(R.id.linear_layout);
        linearLayout.setGravity(Gravity.NO_GRAVITY);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);

    }

    private void hideSpinner(View container){
        MaterialBetterSpinner fieldSpinner = (MaterialBetterSpinner) container.findViewById(R.id.search_select);
        // GONE, not INVISIBLE, so the hidden spinner takes no space in the bar.
        fieldSpinner.setVisibility(View.GONE);
    }

    private void styleSearchView() {
        // Same lookups as in SearchFragment: ids are found by name, and 0 is used for the text
        // view when there is no search plate.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            // Set background for search plate (area behind search text and icon)
            searchPlateView.setBackgroundColor(Color.WHITE);
        }

        int searchSrcTextId = searchPlateView != null ? searchPlateView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null)
                : 0;
        searchText = (TextView) searchView.findViewById(searchSrcTextId);
        if (searchText != null) {
            searchText.setHint(getResources().getString(R.string.text_search_hint));
            // Colors come from this fragment's resources, so no stored context is needed.
            searchText.setTextColor(getResources().getColor(R.color.grey_400));
            searchText.setHintTextColor(getResources().getColor(R.color.grey_400));
        }
        SearchViewHelper searchViewHelper = SearchViewHelper.create(searchView);
        // Set search view cursor and text color
        searchViewHelper.setCursorColor(getResources().getColor(R.color.text_black_100));
        searchViewHelper.setTextColor(getResources().getColor(R.color.text_black_100));

        //set the custom search icon
        searchViewHelper.setCloseIcon(R.drawable.searchblue);
        int closeButtonId = searchPlateView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView v = (ImageView) searchPlateView.findViewById(closeButtonId);
        v.setClickable(false);

    }


    private void setupQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Query changes and submissions filter alike; returning false keeps SearchView's
            // default handling.
            @Override
            public boolean onQueryTextChange(String newText) {
                SimpleSearchFragment.this.searchFilter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                SimpleSearchFragment.this.searchFilter.getFilter().filter(query);
                return false;
            }


        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as SearchFragment; hideSpinner runs last and removes the field picker from
        // it.
        View v = inflater.inflate(R.layout.search_layout, container, false);
        setupSearchView(v);
        setupQueryListener();
        styleSearchView();
        hideSpinner(v);
        return v;
    }

    /**
     * The query listener uses this without a check, so it must be set before any text is entered.
     */
    public void setSearchFilter(SiteSystemAdapter searchFilter) {
        this.searchFilter = searchFilter;
    }

    /**
     * Only searchView is checked for null here, so setSearchFilter must already have run; the
     * adapter is then filtered with empty text.
     */
    public void clearQuery() {
        if (searchView != null) {
            searchView.setQuery("", false);
        }
        searchFilter.getFilter().filter("");
    }
}
