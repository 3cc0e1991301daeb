/*
 * Declares an accessibility service whose event and interrupt callbacks are empty, so turning it
 * on changes nothing on screen by itself.
 */
package com.qihoo.mkiller.daemon;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility helper the user turns on for protection without VPN. The main screen checks
 * whether it runs (its super protection prompt); it reacts to no event itself.
 */
public class AccessHelperService extends AccessibilityService {

    /**
     * Every event is dropped, and no state is kept between events.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
