/*
 * Keeps one production flag in the given SharedPreferences under PROD_KEY. setProduction writes it
 * with apply, which updates memory at once and disk in the background, and isProduction reads it
 * back. WebPageFragment uses the flag to choose the authenticated start path over the guest one.
 */
package com.wellalio.travelapp.web;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppSettings {

    public static final Companion Companion = new Companion(null);

    private final SharedPreferences preferences;

    public final void setProduction(boolean isProduction) {
        this.preferences.edit().putBoolean("PROD_KEY", isProduction).apply();
    }

    public final boolean isProduction() {
        // A key that was never written reads as true, so a fresh install counts as production.
        return this.preferences.getBoolean("PROD_KEY", true);
    }

    public AppSettings(SharedPreferences sharedPreferences) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
