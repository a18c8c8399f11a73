/*
 * Wraps the caller's pay callback: each result is passed on unchanged, then the manager's canPay
 * flag is set back to true so the next pay call can go ahead.
 */
package com.fentenix.mpay.loader;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

final class PayResultForwarder implements IPayResultCallback
{
    final PaySdkManager owner;
    final IPayResultCallback callback;

    PayResultForwarder(PaySdkManager owner, IPayResultCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onPayResult(int resultCode, String signvalue, String resultInfo)
    {
        this.callback.onPayResult(resultCode, signvalue, resultInfo);
        this.owner.canPay = true;
    }
}
