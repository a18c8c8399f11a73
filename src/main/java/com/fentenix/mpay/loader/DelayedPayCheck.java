/*
 * Polls the shared PaySdkManager state once a second while a pay request waits for the SDK update.
 * State 2 opens the pay screen; state 3, or running out of retries, clears PUB data, shows a
 * load-error alert and lets pay be called again.
 */
package com.fentenix.mpay.loader;

import android.os.Handler;

import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.Logger;

final class DelayedPayCheck implements Runnable
{
    final PaySdkManager owner;
    final Handler handler;

    DelayedPayCheck(PaySdkManager owner, Handler handler)
    {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // 支付可以用
        if (this.owner.state == 2)
        {
            this.owner.progressDialog.dismiss();
            this.handler.removeCallbacks(this);
            this.owner.startPayActivity();
        }
        else if (this.owner.state != 3
                && this.owner.retryCount <= 20)
        {
            this.handler.postDelayed(this, 1000);
            ++this.owner.retryCount;
        }
        else
        {
            this.owner.progressDialog.dismiss();
            this.owner.retryCount = 0;
            this.handler.removeCallbacks(this);
            PubSdkManager.clear();
            // 更新失败应该显示jar包加载异常
            PaySdkManager.showAlert(this.owner.activity, "jar包加载异常!");
            this.owner.canPay = true;
            Logger.log("########jar包加载异常",
                    "########jar load error");
            Logger.dumpState();
        }
    }
}
