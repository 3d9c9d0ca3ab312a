/*
 * Both session calls have empty bodies and send nothing, unlike the analytics library, which
 * starts and ends sessions.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which is not served in this form: it sends nothing.
 */
public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
