/*
 * Receives a payment result: a code, a signature value and a result text.
 */
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback
{
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
