/*
 * Base screen showing one site in a WebView, with pull-to-refresh, a progress bar and an error
 * panel with a retry button. Subclasses supply an authenticated and a guest path; the start URL is
 * the booking host, one of them, then "#/", chosen by AppSettings.isProduction. Every load is
 * posted 250 ms later on a main-looper handler. PageClient reports back through the static
 * accessors, setting currentUrl, marking failed URLs in urlStates and choosing page or error
 * panel; onRefresh, handleBack and loadInitialUrl reset that state and the views.
 */
package com.wellalio.travelapp.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.travelapp.App;
import com.wellalio.travelapp.R;
import com.google.android.material.button.MaterialButton;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Set;

public abstract class WebPageFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BackHandler {

    /**
     * Path placed between the booking host and "#/" when the app's settings report production.
     */
    public abstract String getAuthenticatedUrl();

    /**
     * Used when there is no App, no settings, or production is false.
     */
    public abstract String getGuestUrl();


    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout errorLayout;
    private MaterialButton retryButton;
    private ContentLoadingProgressBar progressBar;
    private TextView urlTextView;

    /**
     * Last URL PageClient saw finish; null before the first finish and after loadInitialUrl, in
     * which case onRefresh reloads nothing.
     */
    private String currentUrl;

    /**
     * Error marks per URL: true once PageClient saw an error for it, false after it finished
     * cleanly or was refreshed; PageClient writes it through getUrlStates.
     */
    private final ArrayMap<String, Boolean> urlStates = new ArrayMap<>();
    /**
     * Armed by loadInitialUrl; PageClient clears it, and the WebView history, on the next finished
     * page.
     */
    private boolean pendingClearHistory;

    private HashMap viewCache;

    /**
     * Shared by the delayed loads and the layer switch, so one removeCallbacksAndMessages in
     * onDestroy cancels both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Binds all six views by id and wires the refresh and retry listeners; each lookup check
     * throws if the layout lacks that id.
     */
    private final void bindViews(View view) {
        // A view created again brings its own WebView, so the one it replaces is released.
        if (this.webView != null) {
            releaseWebView();
        }
        View findViewById = view.findViewById(R.id.web_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.web_view)");
        this.webView = (WebView) findViewById;

        View findViewById2 = view.findViewById(R.id.swipe_refresh);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.swipe_refresh)");
        this.swipeRefresh = (SwipeRefreshLayout) findViewById2;
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefresh;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout2.setColorSchemeResources(R.color.colorPrimary);

        View findViewById3 = view.findViewById(R.id.fl_error);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "view.findViewById(R.id.fl_error)");
        this.errorLayout = (FrameLayout) findViewById3;

        View findViewById4 = view.findViewById(R.id.btn_retry);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "view.findViewById(R.id.btn_retry)");
        this.retryButton = (MaterialButton) findViewById4;

        View findViewById5 = view.findViewById(R.id.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "view.findViewById(R.id.progressBar)");
        this.progressBar = (ContentLoadingProgressBar) findViewById5;

        MaterialButton materialButton = this.retryButton;
        if (materialButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
        }
        // Retry acts exactly like a pull: currentUrl is reloaded with its error mark reset.
        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRefresh();
            }
        });

        View findViewById6 = view.findViewById(R.id.tv_url);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "view.findViewById(R.id.tv_url)");
        this.urlTextView = (TextView) findViewById6;
        TextView textView = this.urlTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlTextView");
        }
        // The URL label stays hidden, though PageClient still writes into it.
        textView.setVisibility(View.GONE);
    }

    /**
     * Afterwards exactly one of the error panel and the WebView is visible; pull-to-refresh is off
     * while the error shows, so only retry reloads, and it is turned back on when the page shows.
     */
    private final void showError(boolean showError) {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout.setEnabled(!showError);
        if (showError) {
            FrameLayout frameLayout = this.errorLayout;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorLayout");
            }
            frameLayout.setVisibility(View.VISIBLE);
            WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
            }
            webView.setVisibility(View.GONE);
            return;
        }
        FrameLayout frameLayout2 = this.errorLayout;
        if (frameLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorLayout");
        }
        frameLayout2.setVisibility(View.GONE);
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView2.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the WebView before destroying it: history and cache cleared, about:blank loaded then
     * stopped, the view paused, children removed. An exception from destroy is printed and
     * swallowed so teardown carries on. A WebView must be bound, or the first check throws.
     */
    private final void releaseWebView() {
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView.clearHistory();
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView2.clearCache(true);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView3.loadUrl("about:blank");
        WebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView4.stopLoading();
        WebView webView5 = this.webView;
        if (webView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView5.onPause();
        WebView webView6 = this.webView;
        if (webView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView6.removeAllViews();
        try {
            WebView webView7 = this.webView;
            if (webView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
            }
            webView7.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after bindViews, since it configures the WebView just bound. PageClient gets the
     * WebView, for its dialog context, and this fragment, whose state it updates.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private final void setupWebView() {
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView.setWebChromeClient(new WebChromeClient());
        WebViewClient webViewClient = new PageClient(webView, this);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings, "settings");
        webSettings.setJavaScriptEnabled(true);
        WebSettings webSettings2 = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings2, "settings");
        // Every load goes to the network.
        webSettings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(false);
        WebSettings webSettings3 = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings3, "settings");
        // Overview mode with a wide viewport lays pages out at their declared width and zooms out
        // to fit the screen.
        webSettings3.setLoadWithOverviewMode(true);
        WebSettings webSettings4 = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings4, "settings");
        webSettings4.setUseWideViewPort(true);
        WebSettings webSettings5 = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings5, "settings");
        // DOM storage gives pages localStorage and sessionStorage.
        webSettings5.setDomStorageEnabled(true);
        // Offscreen pre-raster exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WebSettings webSettings6 = webView.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(webSettings6, "settings");
            webSettings6.setOffscreenPreRaster(true);
        }
    }

    /**
     * Loads run 250 ms later on the main looper; the return value only reports whether the post
     * was queued, not whether the load succeeded. A load still waiting when the fragment is
     * destroyed is dropped.
     */
    protected final boolean loadUrlDelayed(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        return this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The WebView is looked up when the post runs, so a view bound in the meantime
                // gets the load; if none is bound this throws.
                WebPageFragment.getWebView(WebPageFragment.this).loadUrl(url);
            }
        }, 250L);
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void loadInitialUrl() {
        this.currentUrl = null;
        this.urlStates.clear();
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView.clearCache(true);
        this.pendingClearHistory = true;
        App app = getApp();
        AppSettings settings;
        loadUrlDelayed("https://booking-site.example" + (app != null && (settings = app.getSettings()) != null && settings.isProduction() ? getAuthenticatedUrl() : getGuestUrl()) + "#/");
    }

    /**
     * Returns false when the WebView has no history, leaving the back press to the caller.
     * Otherwise it drops the current URL's error mark, so a later visit to it starts clean,
     * switches the UI straight back to the page and steps back; onPageFinished for the previous
     * page then chooses again between page and error panel.
     */
    @Override
    public boolean handleBack() {
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        if (!webView.canGoBack()) {
            return false;
        }
        Set<String> set = this.urlStates.keySet();
        Intrinsics.checkExpressionValueIsNotNull(set, "urlStates.keys");
        String firstUrl = CollectionsKt.firstOrNull(set);
        Intrinsics.areEqual(firstUrl, this.currentUrl);
        this.urlStates.remove(this.currentUrl);
        ContentLoadingProgressBar contentLoadingProgressBar = this.progressBar;
        if (contentLoadingProgressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        }
        contentLoadingProgressBar.setVisibility(View.GONE);
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout.setEnabled(true);
        FrameLayout frameLayout = this.errorLayout;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorLayout");
        }
        frameLayout.setVisibility(View.GONE);
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView2.setVisibility(View.VISIBLE);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView3.goBack();
        return true;
    }

    /**
     * The last WebView is torn down in onDestroy, along with the loads still waiting to run; one
     * that a new view replaces is released in bindViews.
     */
    @Override
    public void onDestroy() {
        // Callbacks go first so neither a queued load nor a pending layer switch can reach the
        // WebView destroyed on the next line.
        this.handler.removeCallbacksAndMessages(null);
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Only the view cache is cleared here; the WebView stays alive until a new view rebinds or
     * onDestroy runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Puts the screen in its loading state: the pull spinner stops in favour of the progress bar,
     * the error panel and WebView hide and pulling is disabled until onPageFinished calls
     * showError. currentUrl, if set, is reloaded with its mark reset to false, so a page that
     * failed before shows again unless it fails anew; with currentUrl null only the loading state
     * appears.
     */
    @Override
    public void onRefresh() {
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView.clearHistory();
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView2.clearCache(true);
        String url = this.currentUrl;
        if (url != null) {
            loadUrlDelayed(url);
            this.urlStates.put(this.currentUrl, Boolean.valueOf(false));
        }
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout.setRefreshing(false);
        ContentLoadingProgressBar contentLoadingProgressBar = this.progressBar;
        if (contentLoadingProgressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        }
        contentLoadingProgressBar.setVisibility(View.VISIBLE);
        FrameLayout frameLayout = this.errorLayout;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorLayout");
        }
        frameLayout.setVisibility(View.GONE);
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        webView3.setVisibility(View.GONE);
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefresh;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
        }
        swipeRefreshLayout2.setEnabled(false);
    }

    /**
     * Order matters: bind views, configure the WebView, show the loading state, then queue the
     * start URL. On a first view currentUrl is null, so only the start URL loads; on a recreated
     * view onRefresh also queues currentUrl, and the start URL, posted after it with the same
     * delay, loads second. Unlike loadInitialUrl, this keeps the error marks.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        bindViews(view);
        setupWebView();
        onRefresh();
        App app = getApp();
        AppSettings settings;
        String url = "https://booking-site.example" + (app != null && (settings = app.getSettings()) != null && settings.isProduction() ? getAuthenticatedUrl() : getGuestUrl()) + "#/";
        loadUrlDelayed(url);
    }

    /**
     * Static accessors give PageClient and the posted Runnables reach into private state; each
     * view getter throws if its view was never bound.
     */
    public static final WebView getWebView(WebPageFragment webPageFragment) {
        WebView webView = webPageFragment.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }
        return webView;
    }

    public static final void setCurrentUrl(WebPageFragment webPageFragment, String url) {
        webPageFragment.currentUrl = url;
    }

    public static final void setShowError(WebPageFragment webPageFragment, boolean showError) {
        webPageFragment.showError(showError);
    }

    /**
     * Returns the live map, so PageClient's writes are what handleBack and onRefresh see.
     */
    public static final ArrayMap getUrlStates(WebPageFragment webPageFragment) {
        return webPageFragment.urlStates;
    }

    public static final boolean isPendingClearHistory(WebPageFragment webPageFragment) {
        return webPageFragment.pendingClearHistory;
    }

    public static final void setPendingClearHistory(WebPageFragment webPageFragment, boolean pendingClearHistory) {
        webPageFragment.pendingClearHistory = pendingClearHistory;
    }

    public static final TextView getUrlTextView(WebPageFragment webPageFragment) {
        TextView textView = webPageFragment.urlTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("urlTextView");
        }
        return textView;
    }

    public static final ContentLoadingProgressBar getProgressBar(WebPageFragment webPageFragment) {
        ContentLoadingProgressBar contentLoadingProgressBar = webPageFragment.progressBar;
        if (contentLoadingProgressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        }
        return contentLoadingProgressBar;
    }

    /**
     * When the page becomes visible it is drawn with a software layer for two seconds, then
     * switched to a hardware layer.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.webView != null) {
            WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
            }
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebPageFragment.getWebView(WebPageFragment.this).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }, 2000);
        }
    }

    /**
     * fragment_base must contain every view that bindViews looks up.
     */
    public WebPageFragment() {
        super(R.layout.fragment_base);
    }
}
