/*
 * Plain stand-in for Splunk Mint (com.splunk.mint), a crash-report service that is not rebuilt
 * here: starting a session does nothing.
 */
package com.splunk.mint;

import android.content.Context;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
