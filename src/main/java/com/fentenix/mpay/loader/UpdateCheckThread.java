/*
 * A thread that runs PaySdkManager.checkUpdateFinished on the singleton, away from the main
 * thread.
 */
package com.fentenix.mpay.loader;

import android.os.Handler;

// 后台检查PUB_SDK是否更新完成，由RetryHandler启动
final class UpdateCheckThread extends Thread
{
    final Handler handler;

    UpdateCheckThread(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        PaySdkManager.checkUpdateFinished(PaySdkManager.getInstance());
    }
}
