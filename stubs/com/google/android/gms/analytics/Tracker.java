// Stand-in for Google Analytics' tracker: it has no calls here and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
