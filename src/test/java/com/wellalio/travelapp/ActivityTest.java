/*
 * Base for the activity tests. Before each test, start() builds MainActivity through setup and
 * lets the delayed first loads run. The helpers reach a tab's views through the adapter's fragment
 * for that tab.
 */
package com.wellalio.travelapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts MainActivity as the app does and reaches the views of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTest {

    protected MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Past the 250 ms delay of the tabs' first loads.
        idle(300);
    }

    protected View view(int tab, int id) {
        // requireView throws when that tab's fragment has no view.
        return activity.getAdapter().getItem(tab).requireView().findViewById(id);
    }

    protected WebView webView(int tab) {
        return (WebView) view(tab, R.id.web_view);
    }

    protected WebViewClient client(int tab) {
        // The WebViewClient that the fragment installed; tests call it directly in place of real
        // page loads.
        return shadowOf(webView(tab)).getWebViewClient();
    }

    /**
     * Advances the main looper's clock by the given time and runs each task that falls due.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
