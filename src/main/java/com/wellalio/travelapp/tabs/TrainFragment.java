/*
 * Lets WebPageFragment load the train tab from one of two fixed relative paths, "/train" when
 * authenticated and "/train_debug" for guests. The factory creates instances, and the view cache
 * is cleared after each view teardown.
 */
package com.wellalio.travelapp.tabs;

import com.wellalio.travelapp.web.WebPageFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class TrainFragment extends WebPageFragment {

    public static final Factory factory = new Factory(null);
    private HashMap viewCache;
    private final String path = "/train";
    private final String debugPath = "/train_debug";

    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getAuthenticatedUrl() {
        return this.path;
    }

    @Override
    public String getGuestUrl() {
        // Handed to the base class for the guest case, as the "_debug" variant of the
        // authenticated path.
        return this.debugPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TrainFragment create() {
            return new TrainFragment();
        }
    }
}
