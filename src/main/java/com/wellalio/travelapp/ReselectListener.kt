package com.wellalio.travelapp

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Handles taps on the already selected tab by doing nothing.
 */
internal object ReselectListener : BottomNavigationView.OnNavigationItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {}
}
