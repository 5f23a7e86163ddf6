// Stand-in for the analytics service's agent, which no registry serves: it records nothing and
// nothing leaves the machine.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }
}
