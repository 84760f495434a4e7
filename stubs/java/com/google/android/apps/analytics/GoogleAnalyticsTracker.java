package com.google.android.apps.analytics;

import android.content.Context;

/**
 * STAND-IN for the Google Analytics Android SDK v1 tracker, which no package registry serves. It
 * has only the members the app calls; it sends nothing and keeps nothing (the app's own events go
 * to its own collector through TrackerHelper).
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void startNewSession(String accountId, Context context) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    /** True when the pending events were dispatched; with nothing kept there is nothing to send. */
    public boolean dispatch() {
        return true;
    }
}
