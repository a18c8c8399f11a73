/*
 * Writes info lines under the tag mpay. init records the host activity's class name, the pay mode
 * and the platform id, and dumpState prints them together with sdkRoot.
 */
package com.fentenix.mpay.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public final class Logger
{
    private static final String TAG = "mpay";
    private static String activityName;
    private static int payMode;
    private static String platformId;

    public static void init(Activity activity, int mode, String platform)
    {
        activityName = activity.getClass().getName();
        payMode = mode;
        platformId = platform;
    }

    public static void log(String zh, String en)
    {
        // When en is null or empty, only zh is logged; otherwise the line reads "zh | en".
        Log.i(TAG, TextUtils.isEmpty(en) ? zh : zh + " | " + en);
    }

    public static void dumpState()
    {
        // Before init, the name and id print as null and the mode as 0.
        Log.i(TAG, "activity=" + activityName + " payMode=" + payMode + " platformId=" + platformId
                + " sdkRoot=" + PathConfig.sdkRoot);
    }
}
