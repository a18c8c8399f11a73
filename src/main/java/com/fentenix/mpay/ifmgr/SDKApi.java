/*
 * Static entry points for the host app. Both forward to the PaySdkManager singleton: init starts
 * its asynchronous setup, and startPay passes the pay request on.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;

import com.fentenix.mpay.loader.PaySdkManager;

// 应用调用的入口
public final class SDKApi
{
    public static void startPay(Activity activity, String payInfo, IPayResultCallback callback)
    {
        PaySdkManager.getInstance().pay(activity, payInfo, callback);
    }

    public static void init(Activity activity, int payMode, String platformId)
    {
        PaySdkManager.getInstance().initAsync(activity, payMode, platformId);
    }
}
