/*
 * Connects a WebView's callbacks to its WebPageFragment through the fragment's static accessors.
 * Requests reported as failed, by the network or by HTTP status, mark their URL true in the
 * fragment's urlStates map; onPageFinished reads that mark to choose between the page and the
 * error panel, records the URL as current, hides the progress bar and, once after loadInitialUrl,
 * clears history. Site links are queued again through loadUrlDelayed, and SSL errors cancel the
 * load and show a dialog.
 */
package com.wellalio.travelapp.web;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellalio.travelapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class PageClient extends WebViewClient {
    final WebPageFragment fragment;
    final WebView webView;

    PageClient(WebView webView, WebPageFragment fragment) {
        this.webView = webView;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // currentUrl is updated first, even for a null url, so refresh and back act on the page
        // just shown.
        WebPageFragment.setCurrentUrl(this.fragment, url);

        if (url != null) {
            // Only a true mark shows the error panel. Example: a 404 on page P stores P as true,
            // so finishing P hides the WebView; a clean P with no entry is stored as false and the
            // WebView stays shown.
            boolean showError = Intrinsics.areEqual(WebPageFragment.getUrlStates(this.fragment).get(url), Boolean.valueOf(true));

            if (!showError) {
                if (WebPageFragment.getUrlStates(this.fragment).get(url) == null) {
                    WebPageFragment.getUrlStates(this.fragment).put(url, Boolean.valueOf(false));
                }
            }

            WebPageFragment.setShowError(this.fragment, showError);
        }

        WebPageFragment.getUrlTextView(this.fragment).setText(url);
        WebPageFragment.getProgressBar(this.fragment).setVisibility(View.GONE);

        // The flag is cleared before clearHistory, so only the first page finished after
        // loadInitialUrl wipes the back stack and becomes its root.
        if (WebPageFragment.isPendingClearHistory(this.fragment)) {
            WebPageFragment.setPendingClearHistory(this.fragment, false);

            if (view != null) {
                view.clearHistory();
            }
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Only the URL is marked here; the error panel waits for onPageFinished of that same URL.
        // A null request, URI or string leaves the map unchanged.
        if (request != null) {
            Uri url = request.getUrl();

            if (url != null) {
                String urlString = url.toString();

                if (urlString != null) {
                    WebPageFragment.getUrlStates(this.fragment).put(urlString, Boolean.valueOf(true));
                }
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP error statuses are marked exactly like network failures.
        super.onReceivedHttpError(view, request, errorResponse);

        if (request != null) {
            Uri url = request.getUrl();

            if (url != null) {
                String urlString = url.toString();

                if (urlString != null) {
                    WebPageFragment.getUrlStates(fragment).put(urlString, Boolean.valueOf(true));
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
        // cancel refuses the certificate so the page does not load; the dialog takes the WebView's
        // context and its only button dismisses it.
        if (handler != null) {
            handler.cancel();
            Context context = this.webView.getContext();

            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setCancelable(true);
                builder.setMessage(R.string.ssl_error_message);
                builder.setPositiveButton(fragment.getString(R.string.btn_ok), DismissListener.instance);

                AlertDialog dialog = builder.create();

                Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
                dialog.show();
            }
        }
    }

    private static boolean isSiteUrl(Uri uri) {
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        return host.equals("booking-site.example") || host.endsWith(".booking-site.example");
    }

    // Every navigation is consumed here; only links of the site are loaded again.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (isSiteUrl(request != null ? request.getUrl() : null)) {
            if (request != null) {
                Uri url = request.getUrl();

                if (url != null) {
                    String urlString = url.toString();
                    Intrinsics.checkExpressionValueIsNotNull(urlString, "url.toString()");

                    fragment.loadUrlDelayed(urlString);
                }
            }
        }
        return true;
    }
}
