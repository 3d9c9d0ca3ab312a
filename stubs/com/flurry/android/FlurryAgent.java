package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which is not served in this form: it only keeps which
 * session is open and sends nothing.
 */
public final class FlurryAgent {
    private static Context session;

    public static void onStartSession(Context context, String apiKey) {
        session = context;
    }

    public static void onEndSession(Context context) {
        if (session == context) {
            session = null;
        }
    }
}
