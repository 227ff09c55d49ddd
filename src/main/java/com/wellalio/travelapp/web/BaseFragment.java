/*
 * Base for fragments that inflate a single layout fixed at construction and can reach the App
 * object. onCreateView inflates that layout, and onDestroyView clears a per-view cache map that
 * subclasses may replace by overriding clearCache.
 */
package com.wellalio.travelapp.web;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellalio.travelapp.App;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

    /**
     * Returns null when the fragment is not attached to an activity or when the Application is not
     * an App, so callers must handle null.
     */
    public final App getApp() {
        FragmentActivity activity = getActivity();
        Application application = activity != null ? activity.getApplication() : null;
        return (App) (application instanceof App ? application : null);
    }

    private HashMap cache;
    private int layoutId;

    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                              ViewGroup viewGroup,
                              Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(this.layoutId, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }
}
