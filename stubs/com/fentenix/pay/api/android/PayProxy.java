// Stand-in for the billing plugin that PaySdkManager loads from main.jar; the billing service is not here.
// It answers every payment unpaid (1003) unless a test has called setPaid with a key.
package com.fentenix.pay.api.android;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.tools.PayRequest;

public class PayProxy implements IPayManager
{
    private static String paidKey;
    public Activity activity;
    public String waresId;
    public int payMode;

    // For tests only: answer paid (1001), signing the result with this key; null answers unpaid again.
    public static void setPaid(String key)
    {
        paidKey = key;
    }

    @Override
    public void init(Activity activity, String waresId, int payMode)
    {
        this.activity = activity;
        this.waresId = waresId;
        this.payMode = payMode;
    }

    @Override
    public void preGettingData(Activity activity, String waresId)
    {
        this.activity = activity;
        this.waresId = waresId;
    }

    @Override
    public void loginUI(Activity activity, String waresId, IAccountCallback callback, boolean bLogout)
    {
        callback.onCallBack(1003, "");
    }

    @Override
    public void pay(Activity activity, String payInfo, IPayResultCallback callback)
    {
        if (paidKey == null)
        {
            callback.onPayResult(1003, "", "");
            return;
        }
        PayRequest result = new PayRequest();
        result.addParam("transdata", payInfo);
        callback.onPayResult(1001, result.genSignedUrlParamString(paidKey), "");
    }
}
