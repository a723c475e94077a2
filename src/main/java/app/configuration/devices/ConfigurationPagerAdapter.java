package app.configuration.devices;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for Configuration Tabs.
 */
class ConfigurationPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * The Fragments.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Instantiates a new Configuration pager adapter.
     *
     * @param fm            the as fragment manager
     * @param deviceConfiguration Site Details
     */
    public ConfigurationPagerAdapter(final FragmentManager fm,
                                     final Object deviceConfiguration) {
        // deviceConfiguration is accepted but not stored.
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        // Pages follow addFragment order. Add every fragment before the adapter is set, since the
        // page count is read from the list size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Sets items.
     *
     * @param fragment Adds fragment item to the List
     */
    public void addFragment(final Fragment fragment) {
        fragments.add(fragment);
    }
}
