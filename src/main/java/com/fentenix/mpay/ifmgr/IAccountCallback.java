/*
 * Receives a login result as a result code and a text.
 */
package com.fentenix.mpay.ifmgr;

public interface IAccountCallback
{
    void onCallBack(int resultCode, String info);
}
