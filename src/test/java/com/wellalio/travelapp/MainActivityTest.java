/*
 * Checks what a fresh MainActivity shows: the common title, four bottom navigation items, and the
 * first tab on its production start page.
 */
package com.wellalio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainActivityTest extends ActivityTest {

    @Test
    public void startsWithFourTabsAndLoadsTheFirstPage() {
        assertEquals(activity.getString(R.string.title_common), activity.getTitle().toString());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // One item for each of the four tabs whose fragments the adapter serves.
        assertEquals(4, navigation.getMenu().size());
        assertEquals("https://booking-site.example/avia#/", shadowOf(webView(0)).getLastLoadedUrl());
    }
}
