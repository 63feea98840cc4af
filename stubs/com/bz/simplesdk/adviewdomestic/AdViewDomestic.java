// Stand-in for the AdViewDomestic ad SDK, which is not rebuilt here: run does nothing.
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;

public class AdViewDomestic {
    public static void run(Activity activity) {
    }
}
