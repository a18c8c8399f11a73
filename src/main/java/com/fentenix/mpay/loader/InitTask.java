/*
 * A thread that runs PaySdkManager.initialize with the given activity and wares id, so
 * initialization stays off the calling thread.
 */
package com.fentenix.mpay.loader;

import android.app.Activity;

// 后台执行初始化
final class InitTask extends Thread
{
    final PaySdkManager owner;
    final Activity activity;
    final String waresId;

    InitTask(PaySdkManager owner, Activity activity, String waresId)
    {
        this.owner = owner;
        this.activity = activity;
        this.waresId = waresId;
    }

    @Override
    public final void run()
    {
        this.owner.initialize(this.activity, this.waresId);
    }
}
