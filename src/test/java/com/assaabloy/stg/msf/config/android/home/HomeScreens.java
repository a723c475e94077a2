package com.assaabloy.stg.msf.config.android.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.login.SignIn;

import org.robolectric.Robolectric;

import app.configuration.devices.ConfigurationFragment;
import app.configuration.devices.ConfigurationTabFragment;
import app.configuration.devices.LocksAdapter;
import app.configuration.devices.SiteConfigurationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the site and device tests do as a user: sign in, open Home and a site, wait for the stand-in's
 * answers (delivered on the main looper), read the visible texts, tap a row.
 */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** Signs in and opens Home; returns once the sites list shows. */
    public static HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        RecyclerView sites = home.findViewById(R.id.recycler_view_home);
        await(() -> sites.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Runs the main looper until done holds (the network answers arrive on other threads); fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still not done after 10 s");
        }
    }

    /**
     * Taps the site's row on Home and waits until both of its device tabs have laid out the rows
     * that they display. Only home's own lists count: the tap goes out on the process-wide EventBus,
     * so the Homes that earlier tests left started open the site too and write the static counts.
     */
    public static void openSite(HomeActivity home, String site) throws InterruptedException {
        tap(home.findViewById(R.id.recycler_view_home), site);
        await(() -> showsDevices(list(home, ConfigurationTabFragment.class)) && showsDevices(list(home, ConfigurationFragment.class)));
    }

    private static boolean showsDevices(RecyclerView list) {
        LocksAdapter adapter = (LocksAdapter) list.getAdapter();
        return !adapter.getDisplayedItems().isEmpty() && list.getChildCount() == adapter.getItemCount();
    }

    /** The list of home's site tab of that class (pending: ConfigurationTabFragment, all: ConfigurationFragment). */
    public static RecyclerView list(HomeActivity home, Class<?> tab) {
        Fragment site = home.getSupportFragmentManager().findFragmentByTag(SiteConfigurationFragment.class.getSimpleName());
        for (Fragment fragment : site.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view_installation);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** The texts shown under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the first row of list that shows text. */
    public static void tap(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }
}
