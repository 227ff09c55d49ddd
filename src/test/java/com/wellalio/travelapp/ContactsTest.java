/*
 * Exercises tab 3, the contacts fragment. Each button click is caught as a chooser started on the
 * activity, and the intent it wraps is checked. DeviceInfo's report is read with Robolectric's
 * Build and ConnectivityManager shadows set up. The production switch is followed through the
 * shared settings into the web tabs' reloads.
 */
package com.wellalio.travelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.wellalio.travelapp.device.DeviceInfo;
import com.wellalio.travelapp.web.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The contacts tab through MainActivity: its buttons, the device report and the production switch.
 */
public class ContactsTest extends ActivityTest {

    @Test
    public void emailButtonOpensAMailWithTheDeviceReport() {
        Intent mail = chosenAfterClicking(R.id.tv_email_address);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{activity.getString(R.string.contacts_email_address)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.contacts_email_theme), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No carrier and no server version are known, so neither line is there.
        String[] report = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        // The report lines come in a fixed order, and the count of six proves that no other line
        // slipped in.
        assertEquals("appVersion: 1.0", report[0]);
        assertEquals("LG: en", report[1]);
        assertEquals("Model: Robolectric", report[2]);
        assertEquals("OS: " + Build.VERSION.RELEASE, report[3]);
        assertEquals("Interface: Cellular", report[4]);
        assertTrue(report[5].startsWith("Datetime:"));
        assertEquals(6, report.length);
    }

    @Test
    public void phoneButtonOpensTheDialer() {
        Intent dial = chosenAfterClicking(R.id.tv_phone_number);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.contacts_phone_number), dial.getDataString());
    }

    @Test
    public void buttonsWorkAgainOnceThePagerReattachesTheTab() {
        // Detaching and attaching the fragment replaces its view, so view(3, ...) below finds a
        // newly made button whose click must still reach the dialer.
        Fragment contacts = activity.getAdapter().getItem(3);
        activity.getSupportFragmentManager().beginTransaction().detach(contacts).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(contacts).commitNow();
        assertEquals(Intent.ACTION_DIAL, chosenAfterClicking(R.id.tv_phone_number).getAction());
    }

    @Test
    public void deviceReportNamesTheMakerAndEveryConnectedNetworkAndLeavesOutNone() {
        // The report puts the maker before the model with its first letter raised, which gives the
        // expected line Acme Phone 5.
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("Phone 5");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Adds a connected Wi-Fi network next to the network already there, which the first test
        // reports as Cellular. With the Wi-Fi transport on its capabilities, the report joins both
        // names as Cellular & Wi-Fi.
        Network wifi = ShadowNetwork.newInstance(7);
        shadowOf(manager).addNetwork(wifi, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(wifi, capabilities);
        String report = new DeviceInfo(activity).toString();
        assertTrue(report, report.contains("Model: Acme Phone 5\n"));
        assertTrue(report, report.contains("Interface: Cellular & Wi-Fi\n"));

        // With no networks left, the Interface line is dropped rather than printed empty.
        shadowOf(manager).clearAllNetworks();
        assertFalse(new DeviceInfo(activity).toString().contains("Interface"));
    }

    @Test
    public void productionSwitchIsHiddenAndReloadsEveryTabInTheNewMode() {
        SwitchCompat production = (SwitchCompat) view(3, R.id.sw_prod);
        // Checked means production mode, which is what a fresh start shows.
        assertEquals(View.GONE, production.getVisibility());
        assertTrue(production.isChecked());

        WebView avia = webView(0);
        // Two history entries in the first tab, so canGoBack stays true until the reload's first
        // finished page clears them.
        shadowOf(avia).pushEntryToHistory("https://booking-site.example/avia#/");
        shadowOf(avia).pushEntryToHistory("https://booking-site.example/avia/search");
        production.setChecked(false);
        // The switch writes guest mode to the settings preferences at once. The reloads of tabs 0
        // to 2 wait for the looper and land on the _debug paths.
        assertFalse(new AppSettings(activity.getSharedPreferences("settings", Context.MODE_PRIVATE)).isProduction());
        idle(300);
        assertEquals("https://booking-site.example/avia_debug#/", shadowOf(avia).getLastLoadedUrl());
        assertEquals("https://booking-site.example/train_debug#/", shadowOf(webView(1)).getLastLoadedUrl());
        assertEquals("https://booking-site.example/aeroexpress_debug#/", shadowOf(webView(2)).getLastLoadedUrl());

        // Only the first page after the reload clears the tab's history.
        assertTrue(avia.canGoBack());
        client(0).onPageFinished(avia, "https://booking-site.example/avia_debug#/");
        assertFalse(avia.canGoBack());
        shadowOf(avia).pushEntryToHistory("https://booking-site.example/avia_debug#/");
        shadowOf(avia).pushEntryToHistory("https://booking-site.example/avia_debug/search");
        // Finishing a different page afterwards keeps both new entries, so going back works again.
        client(0).onPageFinished(avia, "https://booking-site.example/avia_debug/search");
        assertTrue(avia.canGoBack());
    }

    @Test
    public void productionSwitchStartsUncheckedInGuestMode() {
        ((App) RuntimeEnvironment.getApplication()).getSettings().setProduction(false);
        // Builds a second MainActivity after the one from @Before, so the switch reads the guest
        // setting just stored.
        start();
        assertFalse(((SwitchCompat) view(3, R.id.sw_prod)).isChecked());
    }

    /**
     * Clicks a contacts button, requires that the next started activity is a chooser, and returns
     * the intent that the chooser wraps in EXTRA_INTENT.
     */
    private Intent chosenAfterClicking(int button) {
        view(3, button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
