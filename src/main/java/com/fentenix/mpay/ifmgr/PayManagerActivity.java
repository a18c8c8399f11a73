/*
 * A short-lived screen that takes the plugin and the pay info stored on the PaySdkManager
 * singleton and starts the plugin's pay. It wraps the app's callback so that the result reaches
 * the app before this screen closes.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.mpay.loader.PaySdkManager;

// 把支付信息交给插件，结果返回后关闭
public class PayManagerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final PaySdkManager manager = PaySdkManager.getInstance();
        manager.payManager.pay(this, manager.payInfo, new IPayResultCallback()
        {
            @Override
            public void onPayResult(int resultCode, String signValue, String resultInfo)
            {
                // The result is forwarded first and only then is the screen finished. The app's
                // callback therefore runs while this activity still exists.
                manager.payResultCallback.onPayResult(resultCode, signValue, resultInfo);
                finish();
            }
        });
    }
}
