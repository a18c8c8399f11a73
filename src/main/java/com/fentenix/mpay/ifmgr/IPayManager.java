/*
 * The plugin's main class implements this. LoginTask calls loginUI, PreGetDataTask calls
 * preGettingData, and PayManagerActivity calls pay.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;

// 支付插件的主类实现此接口
public interface IPayManager
{
    void init(Activity activity, String waresId, int payMode);

    void preGettingData(Activity activity, String waresId);

    void loginUI(Activity activity, String waresId, IAccountCallback callback, boolean bLogout);

    void pay(Activity activity, String payInfo, IPayResultCallback callback);
}
