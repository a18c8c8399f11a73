/*
 * Waits for the plugin to load and then asks it to prefetch data for the wares id. It follows the
 * same one-second polling and the same shared retryCount as LoginTask. It differs in that it has
 * no dialog, no alert and no callback.
 */
package com.fentenix.mpay.loader;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.Logger;

final class PreGetDataTask implements Runnable
{
    final PaySdkManager owner;
    final Handler handler;
    final Activity activity;
    final String waresId;

    PreGetDataTask(PaySdkManager owner, Handler handler, Activity activity, String waresId)
    {
        this.owner = owner;
        this.handler = handler;
        this.activity = activity;
        this.waresId = waresId;
    }

    @Override
    public final void run()
    {
        // 可以预读
        if (this.owner.state == 2)
        {
            this.handler.removeCallbacks(this);
            // Without a plugin, nothing is sent and nothing is reported.
            if (this.owner.payManager != null)
            {
                this.owner.payManager.preGettingData(this.activity, this.waresId);
            }
        }
        else if (this.owner.state != 3
                && this.owner.retryCount <= 20)
        {
            this.handler.postDelayed(this, 1000);
            ++this.owner.retryCount;
        }
        else
        {
            // This gives up as LoginTask does: it resets the shared counter and clears the package
            // records. It logs the failure but does not alert the user.
            this.owner.retryCount = 0;
            this.handler.removeCallbacks(this);
            PubSdkManager.clear();
            Logger.log("########jar包加载异常",
                    "########jar load error");
            Logger.dumpState();
        }
    }
}
