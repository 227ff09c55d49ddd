/*
 * Each test feeds one tab's PageClient the callbacks that a page load would bring. It then reads
 * the tab's error frame, progress bar and swipe refresh, and the shadow WebView's last loaded URL
 * and history. Loads that the fragment starts run after a delay, so tests idle the looper 300 ms
 * before reading the last URL.
 */
package com.wellalio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The web tabs through MainActivity; the tests play the WebView's part by calling the PageClient
 * that the fragment installed.
 */
public class WebTabsTest extends ActivityTest {

    /**
     * The production start page of tab 0, which start() leaves loaded.
     */
    private static final String AVIA = "https://booking-site.example/avia#/";

    @Test
    public void eachTabLoadsItsStartPage() {
        assertEquals(AVIA, shadowOf(webView(0)).getLastLoadedUrl());
        assertEquals("https://booking-site.example/train#/", shadowOf(webView(1)).getLastLoadedUrl());
        assertEquals("https://booking-site.example/aeroexpress#/", shadowOf(webView(2)).getLastLoadedUrl());
    }

    @Test
    public void guestModeLoadsTheGuestPaths() {
        ((App) RuntimeEnvironment.getApplication()).getSettings().setProduction(false);
        start();
        assertEquals("https://booking-site.example/avia_debug#/", shadowOf(webView(0)).getLastLoadedUrl());
        assertEquals("https://booking-site.example/train_debug#/", shadowOf(webView(1)).getLastLoadedUrl());
        assertEquals("https://booking-site.example/aeroexpress_debug#/", shadowOf(webView(2)).getLastLoadedUrl());
    }

    @Test
    public void failedPageShowsErrorAndRetryReloadsIt() {
        // The site's own routing moved the start page on to a search page, which failed.
        String search = "https://booking-site.example/avia#/search";
        // An error whose URL matches the page that finishes next marks that page as failed, so
        // onPageFinished shows the error frame.
        client(0).onReceivedError(webView(0), request(search), null);
        client(0).onPageFinished(webView(0), search);
        assertErrorShown(0);

        // Retry shows the progress bar and hides the error at once. It reloads only after the
        // delay, and it reloads the URL that failed, not the tab's start page.
        view(0, R.id.btn_retry).performClick();
        assertEquals(View.VISIBLE, view(0, R.id.progressBar).getVisibility());
        assertEquals(View.GONE, view(0, R.id.fl_error).getVisibility());
        idle(300);
        assertEquals(search, shadowOf(webView(0)).getLastLoadedUrl());
        client(0).onPageFinished(webView(0), search);
        assertEquals(View.GONE, view(0, R.id.progressBar).getVisibility());
        assertEquals(View.GONE, view(0, R.id.fl_error).getVisibility());
        assertEquals(View.VISIBLE, webView(0).getVisibility());
        // The finished reload undoes every part of the error state, including the swipe refresh
        // that assertErrorShown requires to be off.
        assertTrue(view(0, R.id.swipe_refresh).isEnabled());
    }

    @Test
    public void httpErrorOnThePageShowsTheErrorButOneOnASubresourceDoesNot() {
        client(1).onReceivedHttpError(webView(1), request("https://booking-site.example/train#/"),
                new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null));
        client(1).onPageFinished(webView(1), "https://booking-site.example/train#/");
        assertErrorShown(1);

        // This error is for an image while the page that finishes is the start page, so the URLs
        // differ and the tab keeps showing the page.
        client(0).onReceivedError(webView(0), request("https://booking-site.example/logo.png"), null);
        client(0).onPageFinished(webView(0), AVIA);
        assertEquals(View.GONE, view(0, R.id.fl_error).getVisibility());
        assertEquals(View.VISIBLE, webView(0).getVisibility());
    }

    @Test
    public void siteLinksLoadInTheTabAndOthersDoNot() {
        // A link to another host, a link to a host whose name only ends in the site's name, and a
        // mailto link are each claimed by returning true, and none of them loads in the tab.
        String[] others = {"https://other.example/", "https://evilbooking-site.example/", "mailto:a@booking-site.example"};
        for (String link : others) {
            assertTrue(client(0).shouldOverrideUrlLoading(webView(0), request(link)));
        }
        idle(300);
        assertEquals(AVIA, shadowOf(webView(0)).getLastLoadedUrl());

        // A subdomain of the site over plain http is loaded in the tab after the delay.
        client(0).shouldOverrideUrlLoading(webView(0), request("http://m.booking-site.example/avia/search"));
        idle(300);
        assertEquals("http://m.booking-site.example/avia/search", shadowOf(webView(0)).getLastLoadedUrl());
    }

    @Test
    public void sslErrorCancelsTheLoadAndShowsADialog() {
        boolean[] cancelled = {false};
        // Records whether the client called cancel on the handler.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        client(0).onReceivedSslError(webView(0), handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, AVIA));
        assertTrue(cancelled[0]);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ssl_error_message), shadowOf(dialog).getMessage().toString());
        // The dialog closes once the looper runs what the click queued, and idle(0) does that
        // without moving the clock.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backGoesBackInTheTabWhenItHasHistory() {
        // Builds a tab that finished its start page, went to a site page and failed there, so it
        // has history and shows the error.
        shadowOf(webView(0)).pushEntryToHistory(AVIA);
        client(0).onPageFinished(webView(0), AVIA);
        client(0).shouldOverrideUrlLoading(webView(0), request("https://booking-site.example/avia/search"));
        idle(300);
        shadowOf(webView(0)).pushEntryToHistory("https://booking-site.example/avia/search");
        client(0).onReceivedError(webView(0), request("https://booking-site.example/avia/search"), null);
        client(0).onPageFinished(webView(0), "https://booking-site.example/avia/search");
        assertErrorShown(0);

        // With history, back is spent on goBack, which also clears the error state, and no exit
        // toast appears.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(0)).getGoBackInvocations());
        assertEquals(View.GONE, view(0, R.id.fl_error).getVisibility());
        assertEquals(View.GONE, view(0, R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, webView(0).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backWithoutHistoryClosesTheAppOnlyWhenPressedTwiceWithinTwoSeconds() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2100 ms passes the two-second window, so this press counts as a first press again; reset
        // makes the check see only the new toast.
        idle(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press with no time between lands inside the window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The error state of a tab: error frame shown, WebView gone, and pull-to-refresh turned off.
     */
    private void assertErrorShown(int tab) {
        assertEquals(View.VISIBLE, view(tab, R.id.fl_error).getVisibility());
        assertEquals(View.GONE, webView(tab).getVisibility());
        assertFalse(((SwipeRefreshLayout) view(tab, R.id.swipe_refresh)).isEnabled());
    }

    /**
     * A request for url that is never for the main frame, is not a redirect, carries a gesture,
     * uses GET and has no headers. Because isForMainFrame is always false here, the tests tell the
     * page from a subresource by URL alone.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
