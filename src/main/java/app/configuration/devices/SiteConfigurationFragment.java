package app.configuration.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.FilterDeviceFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.SearchFragment;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.home.sites.SitesFragment;
import com.assaabloy.stg.msf.config.android.utils.AndroidUiUtils;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.google.android.material.tabs.TabLayout;

/**
 * {@link Fragment} subclass of Site Filter page.
 * This fragment holds TabLayout and handles search and filtering with list.
 */
public class SiteConfigurationFragment extends BaseFragment {

    /**
     * The Tab Layout
     */
    private TabLayout tabLayout;

    /**
     * The View Pager
     */
    private ViewPager viewPager;

    /**
     * The Site title
     */
    private TextView siteNameTextView;

    /**
     * The Customer Name text view
     */
    private TextView customerNameTextView;

    /**
     * The Toolbar
     */
    private Toolbar toolbar;

    /**
     * Context to the activity
     */
    private Context context;
    /**
     * True from tapping the search action until its cancel button or resetToNormalMode. Only while
     * it is set does the page-scroll listener repoint the search filter, and only then does the
     * filter action reuse the existing searchFragment.
     */
    private boolean searchMode;
    private FilterDeviceFragment filterDeviceFragment;
    private SearchFragment searchFragment;
    /**
     * Both list fragments are assigned in setupViewPager. The search, filter and reset handlers
     * dereference them, so those handlers assume the pager has been set up.
     */
    private ConfigurationTabFragment pendingFragment;
    private ConfigurationFragment allFragment;
    /**
     * Index of the selected tab: 0 is pending, 1 is all. It is written only by the tab-selected
     * callback and starts at 0, which matches the pending tab being added first.
     */
    private int menuTab;
    /**
     * Registered in onStart() and removed in onStop(), so tab titles update only between those two calls.
     * The counts come from the static deviceCount fields, not from the intent.
     */
    private BroadcastReceiver updateTabCountReceiver = new BroadcastReceiver() {
        /**
         * Refreshes the device counts shown in both tab titles.
         */
        private void updateTabCounts() {
            // Tab 0 is the pending list and tab 1 the all list, in the order updateTabTitles adds
            // them. With deviceCount 7 the title ends in " (7)".
            tabLayout.getTabAt(0).setText(context.getString(R.string.text_pending_devices)
                    + " (" + ConfigurationTabFragment.deviceCount + ")");
            tabLayout.getTabAt(1).setText(context.getResources().getString(R.string.text_all_devices)
                    + " (" + ConfigurationFragment.deviceCount + ")");
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registered in onStart() admits only "action_update_tab", so this check repeats
            // it and getAction() is not null here.
            if (intent.getAction().equals("action_update_tab"))
                updateTabCounts();
        }
    };

    /**
     * Required empty constructor
     */
    public SiteConfigurationFragment() {
        // Required empty public constructor
    }

    /**
     * Attach details to fragment configuration fragment.
     *
     * @param siteSystemDetails the site system details
     * @param fragment          the fragment
     * @return the configuration fragment
     */
    private ConfigurationFragment attatchDetailsToFragment(final SiteSystemDetails
                                                                   siteSystemDetails,
            final ConfigurationFragment fragment) {
        final Bundle bundle = new Bundle();

        bundle.putParcelable("site_detail_object", siteSystemDetails);

        // The bundle goes to setArguments() only when getArguments() returns null. A fragment that already holds one
        // keeps it, and siteSystemDetails is then not used.
        if (fragment.getArguments() == null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Create pending fragment configuration tab fragment.
     *
     * @param siteSystemDetails the site system details
     * @return the configuration tab fragment
     */
    private ConfigurationTabFragment createPendingFragment(final SiteSystemDetails
                                                                   siteSystemDetails) {
        final Bundle bundle = new Bundle();

        bundle.putParcelable("site_detail_object", siteSystemDetails);

        // A new tab fragment is created on every call and overwrites the field, so the search and
        // reset handlers act on the one most recently handed to the pager.
        pendingFragment = ConfigurationTabFragment.newInstance(context);

        // The initial position 0 and the bundle are applied only when getArguments() returns null.
        if (pendingFragment.getArguments() == null) {
            pendingFragment.setInitialPosition(0);
            pendingFragment.setArguments(bundle);

        }

        return pendingFragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param context App context
     * @return A new instance of fragment SiteConfigurationFragment.
     */
    public static SiteConfigurationFragment newInstance(final Context context) {
        // The cast holds only if Fragment.a returns an instance of the class whose name is passed.
        return (SiteConfigurationFragment) Fragment.instantiate(context,
                SiteConfigurationFragment.class.getName());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mainView = inflater.inflate(R.layout.fragment_configuration,
                container, false);

        bindViews(mainView);

        // Reads the context stored by onAttach(Context), so that call must have run first. Each new view
        // starts with no type flags, an empty query and search by name.
        resetSearchPreferences();

        return mainView;
    }

    @Override
    public void onAttach(final Context context) {
        // Stored before anything else here, because the preference reads below and later view
        // setup use this field.
        this.context = context;

        final ConfigPreferences appSettings = ConfigPreferences.getInstance();
        final String systemName = appSettings.getSystemName(context);
        final boolean dynamicUrlEnabled = appSettings.getBooleanPref(systemName, context);

        // The SDK is configured only when the per-system boolean preference is true; otherwise
        // configure is not called here.
        if (dynamicUrlEnabled) {
            String sdkToken = appSettings.getAccentraToken(context);
            String tsmID = appSettings.getTsmId(systemName, context);
            String invCode = appSettings.getInvCode(systemName, context);
            String environment = appSettings.getEnvironment(context);
            PulseSdkBuilder.getInstance().configure(sdkToken, tsmID, invCode, environment);
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The order matters. The tabs must exist before setupViewPager wires the pager listener to
        // tabLayout. setupToolbar needs a SiteSystemDetails stored under "site_detail_object" in
        // getArguments().
        setupTabs();
        setupToolbar((SiteSystemDetails) getArguments().
                get("site_detail_object"));
        setupViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only for "action_update_tab"; onStop() must remove the same receiver object.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(updateTabCountReceiver,
                new IntentFilter("action_update_tab"));
    }

    @Override
    public void onStop() {
        super.onStop();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(updateTabCountReceiver);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Method to update menu icons and titles.
     */
    public void updateMenuIcons(int menuTab) {
        // 0 refreshes the pending tab title; any other value refreshes the all tab.
        if (menuTab == 0)
            tabLayout.getTabAt(0).setText(context.getString(R.string.text_pending_devices)
                    + " (" + ConfigurationTabFragment.deviceCount + ")");
        else {
            Log.e("search", "updateMenuicons:count1:" + ConfigPreferences.getInstance().getAllDevices(context));
            tabLayout.getTabAt(1).setText(context.getResources().getString(R.string.text_all_devices)
                    + " (" + ConfigurationFragment.deviceCount + ")");
        }

        // The icon is filled when any one of the three type preferences is true, and unfilled only
        // when all three are false.
        if (((ConfigPreferences.getInstance().isDeskUpdater(context)) &&
                (ConfigPreferences.getInstance().isUpdater(context)) &&
                (ConfigPreferences.getInstance().isPandoraMode(context))) ||
                ConfigPreferences.getInstance().isDeskUpdater(context) ||
                ConfigPreferences.getInstance().isUpdater(context) ||
                ConfigPreferences.getInstance().isPandoraMode(context))
            toolbar.getMenu().getItem(1).setIcon(ContextCompat.getDrawable(context,
                    R.drawable.filterfilled));
        else
            toolbar.getMenu().getItem(1).setIcon(ContextCompat.getDrawable(context,
                    R.drawable.unfilled_filter));
    }

    /**
     * Method to update the tab titles.
     */
    public void updateTabTitles() {
        // Tab 0 gets the pending title and tab 1 the all title. updateMenuIcons and the receiver
        // address the tabs by these indices.
        final TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText(getResources().getString(R.string.text_pending_devices) + " ("
                + ConfigurationTabFragment.deviceCount + ")");
        tabLayout.addTab(firstTab);

        final TabLayout.Tab secondTab = tabLayout.newTab();
        secondTab.setText(getResources().getString(R.string.text_all_devices) + " ("
                + ConfigurationFragment.deviceCount + ")");
        tabLayout.addTab(secondTab);
    }

    /**
     * Reset to normal.
     */
    public void resetToNormalMode() {
        // Restores the same toolbar state as the cancel button in setToolbarListeners, but without
        // the keyboard toggle and the call on getActivity().getSupportFragmentManager(); keep the two in step. searchFragment is
        // assigned only by the search or filter actions, so calling this before either throws
        // NullPointerException.
        searchMode = false;

        // Undoes the scrollToPosition(1) done when search starts on the pending tab.
        pendingFragment.scrollToPosition(0);
        pendingFragment.setNoResults(false);
        setUpperText((SiteSystemDetails) getArguments().get("site_detail_object"));
        siteNameTextView.setText(((SiteSystemDetails) getArguments().get
                ("site_detail_object")).getSiteName());
        searchFragment.clearQuery();
        toolbar.setNavigationIcon(R.drawable.backarrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().getSupportFragmentManager().popBackStack(SitesFragment.class.getSimpleName(), 0);
            }
        });
    }

    /**
     * Sets up all tabs.
     */
    private void setupTabs() {
        // Titles use the current static counts, which stay 0 until the first "action_update_tab"
        // broadcast or a call to updateMenuIcons.
        updateTabTitles();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(
                context, R.color.windowBackground));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen._5dp));

    }

    /**
     * Method to bind views to the fragment.
     *
     * @param mainView the main view
     */
    private void bindViews(final View mainView) {
        // Every later setup step uses these fields, so this must run before setupTabs,
        // setupToolbar and setupViewPager.
        tabLayout = (TabLayout) mainView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        siteNameTextView = (TextView) mainView.findViewById(R.id.tv_title);
        customerNameTextView = mainView.findViewById(R.id.tv_toolbar_uppertext);
        toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
    }

    /**
     * Change layout of titleview textview.
     */
    private void applyTitleLayout() {
        final RelativeLayout.LayoutParams titleViewlayoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The new params replace those from the layout file, so any rules set there for tv_title
        // no longer apply; only this top margin remains.
        titleViewlayoutParam.setMargins(0, (int) getResources().getDimension(R.dimen._10dp), 0, 0);
        siteNameTextView.setLayoutParams(titleViewlayoutParam);
    }

    /**
     * Method to set the Tool bar listeners.
     */
    private void setToolbarListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().getSupportFragmentManager().popBackStack(SitesFragment.class.getSimpleName(), 0);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_search:
                        // Each tap builds a new SearchFragment and adds it to
                        // main_activity_content_frame under its simple class name.
                        searchMode = true;
                        searchFragment = SearchFragment.
                                newInstance(pendingFragment, allFragment, context);
                        final FragmentTransaction searchTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        searchTransaction.add(R.id.main_activity_content_frame, searchFragment,
                                SearchFragment.class.getSimpleName());
                        searchTransaction.addToBackStack(null);
                        searchTransaction.commit();

                        // The search is pointed at the adapter of the visible tab. The pending
                        // list's scrollToPosition(1) is undone by scrollToPosition(0) on cancel or
                        // reset.
                        if (menuTab == 0) {
                            searchFragment.setSearchFilter(pendingFragment.getAdapter());
                            pendingFragment.scrollToPosition(1);
                        } else {
                            searchFragment.setSearchFilter(allFragment.getAdapter());
                        }

                        toolbar.setNavigationIcon(R.drawable.cancel);
                        // Both titles are blanked while searching; cancel and reset restore them
                        // from getArguments().
                        customerNameTextView.setText("");
                        siteNameTextView.setText("");
                        // After restoring the page, the cancel handler replaces itself with the
                        // back handler, so a second tap leaves the page instead of cancelling
                        // again.
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                searchMode = false;
                                AndroidUiUtils.toggleKeyboard(context);
                                searchFragment.clearQuery();
                                pendingFragment.scrollToPosition(0);
                                pendingFragment.setNoResults(false);
                                getActivity().getSupportFragmentManager().popBackStack(null, 0);
                                toolbar.setNavigationIcon(R.drawable.backarrow);
                                setUpperText((SiteSystemDetails) getArguments().
                                        get("site_detail_object"));
                                siteNameTextView.setText(((SiteSystemDetails) getArguments().
                                        get("site_detail_object")).getSiteName());
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        getActivity().getSupportFragmentManager().popBackStack(SitesFragment.
                                                class.getSimpleName(), 0);
                                    }
                                });
                            }
                        });

                        break;


                    case R.id.filter:
                        // Each tap creates a new filter fragment. setFilterActive tells it whether
                        // a search is running.
                        filterDeviceFragment = FilterDeviceFragment.newInstance(context);
                        filterDeviceFragment.setFilterCallback(SiteConfigurationFragment.this);
                        filterDeviceFragment.setSelectedPosition(menuTab);
                        filterDeviceFragment.setFilterActive(searchMode);

                        // Outside search mode, a SearchFragment is built for the current tab's
                        // adapter but never added to a container. It serves only as the filter's
                        // listener.
                        if (!searchMode) {
                            searchFragment = SearchFragment.newInstance(pendingFragment,
                                    allFragment, context);
                            searchFragment.setSearchFilter(menuTab == 0 ?
                                    pendingFragment.getAdapter() : allFragment.getAdapter());
                        }
                        filterDeviceFragment.setListener(searchFragment);

                        final FragmentTransaction filterTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        filterTransaction.setCustomAnimations(R.anim.pull_from_down, R.anim.push_to_up, R.anim.
                                pull_from_up, R.anim.push_to_down);
                        filterTransaction.addToBackStack(null);
                        filterTransaction.add(R.id.main_activity_content_frame, filterDeviceFragment);
                        filterTransaction.commit();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Method to set the uppertext view.
     *
     * @param siteSystemDetails the site system details
     */
    private void setUpperText(final SiteSystemDetails siteSystemDetails) {
        customerNameTextView.setText(siteSystemDetails.getCustomerName());
    }

    /**
     * Method to set up the Toolbar.
     *
     * @param siteSystemDetails the site system details
     */
    private void setupToolbar(final SiteSystemDetails siteSystemDetails) {
        toolbar.inflateMenu(R.menu.search_menu);
        toolbar.setNavigationIcon(R.drawable.backarrow);

        siteNameTextView.setText(siteSystemDetails.getSiteName());

        applyTitleLayout();
        applyTypefaces();
        setUpperText(siteSystemDetails);

        showUpperText();
        setToolbarListeners();
    }

    /**
     * Show upper text.
     */
    private void showUpperText() {
        customerNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Apply typeface for fonts.
     */
    private void applyTypefaces() {
        siteNameTextView.setTypeface(TypefaceCache.getTypeface(
                context, R.string.typeface_opensans_bold));
        customerNameTextView.setTypeface(
                TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
    }

    /**
     * Sets up ViewPager.
     */
    private void setupViewPager() {
        // The pager adapter does not keep its second argument. Pages take their index from the
        // addFragment order, pending 0 and all 1, which matches the tab order.
        final ConfigurationPagerAdapter viewPagerAdapter =
                new ConfigurationPagerAdapter(getChildFragmentManager(),
                        getArguments().get("site_detail_object"));

        viewPagerAdapter.addFragment(createPendingFragment((SiteSystemDetails)
                getArguments().get("site_detail_object")));

        allFragment = new ConfigurationFragment();
        allFragment.setSortMode(1);
        viewPagerAdapter.addFragment(attatchDetailsToFragment((SiteSystemDetails)
                getArguments().get("site_detail_object"), allFragment));

        /* All Devices*/
        new DeviceListPresenterImpl(deviceConfiguration, (SiteSystemDetails)
                getArguments().get("site_detail_object"), device, allFragment);

        viewPager.setAdapter(viewPagerAdapter);
        // Swipes move the selected tab. The tab-selected callback below moves the pager the other
        // way and records menuTab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.
                OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // menuTab and the pager page are both set to tab.getPosition(), keeping the menu icon, the
                // page and the search target on the same index.
                menuTab = tab.getPosition();
                updateMenuIcons(menuTab);
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int pos, final float offset, final int posOffsetPx) {
                // This callback fires repeatedly during scrolling. While searching, the filter is
                // repointed to the page that pos reports: 0 is pending, anything else is all.
                if (searchMode) {
                    if (pos == 0) {

                        searchFragment.setSearchFilter(pendingFragment.getAdapter());
                        pendingFragment.scrollToPosition(1);
                    } else {
                        searchFragment.setSearchFilter(allFragment.getAdapter());
                    }
                }
            }

            @Override
            public void onPageSelected(final int pos) {

            }

            @Override
            public void onPageScrollStateChanged(final int pos) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counts are static and outlive this fragment. They are zeroed so a later instance
        // does not show stale counts before its first broadcast.
        ConfigurationTabFragment.deviceCount = 0;
        ConfigurationFragment.deviceCount = 0;
    }

    /**
     * Reset search related preferences to defaults.
     */
    private void resetSearchPreferences() {
        // updateMenuIcons reads these three flags, so the filter icon starts unfilled.
        ConfigPreferences.getInstance().setPandoraMode(false, context);
        ConfigPreferences.getInstance().setUpdater(false, context);
        ConfigPreferences.getInstance().setDeskUpdater(false, context);
        ConfigPreferences.getInstance().setSearchQuery("", context);
        // LocksAdapter compares the stored option with this same string to choose between matching
        // item.getName() and item.getLocation().
        ConfigPreferences.getInstance().setSearchByOption(getResources().getString(R.string.searchwithname),
                context);
    }
}
