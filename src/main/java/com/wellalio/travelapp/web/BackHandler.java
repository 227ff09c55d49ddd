/*
 * One callback through which a screen takes a back press; WebPageFragment returns false when it
 * has no history.
 */
package com.wellalio.travelapp.web;

public interface BackHandler {

    boolean handleBack();
}
