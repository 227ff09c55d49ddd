/*
 * Keeps one boolean lock that callers can set, read, or set for two seconds.
 */
package com.wellalio.travelapp.view;

import android.os.Handler;

public final class ClickGuard {

    private boolean locked;

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean getLocked() {
        return locked;
    }

    // Locks for two seconds, then unlocks
    public final void lockBriefly() {
        this.locked = true;
        // new Handler() binds to the calling thread's Looper, so lockBriefly must run on a Looper
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ClickGuard.this.setLocked(false);
            }
        }, 2000L);
    }
}
