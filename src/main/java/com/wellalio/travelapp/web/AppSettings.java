package com.wellalio.travelapp.web;

import a.c.b.g;
import a.c.b.j;

import android.content.SharedPreferences;

/**
 * Stores the production/guest mode flag in shared preferences.
 */
public final class AppSettings {

    public static final Companion Companion = new Companion(null);

    private final SharedPreferences preferences;

    public final void setProduction(boolean isProduction) {
        // apply writes asynchronously, but the in-memory value is visible to later reads
        // immediately.
        this.preferences.edit().putBoolean("PROD_KEY", isProduction).apply();
    }

    public final boolean isProduction() {
        // Defaults to production when the flag was never written.
        return this.preferences.getBoolean("PROD_KEY", true);
    }

    public AppSettings(SharedPreferences sharedPreferences) {
        j.b(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }
}
