/*
 * Waits for the plugin to load and then opens its login UI. The handler reposts this task once a
 * second, and the retry counter it uses is the owner's shared retryCount. When the plugin never
 * becomes usable, the task clears the package records and alerts the user.
 */
package com.fentenix.mpay.loader;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.Logger;

final class LoginTask implements Runnable
{
    final PaySdkManager owner;
    final Handler handler;
    final Activity activity;
    final String waresId;
    final IAccountCallback callback;
    final boolean bLogout;

    LoginTask(PaySdkManager owner, Handler handler, Activity activity, String waresId,
            IAccountCallback callback, boolean bLogout)
    {
        this.owner = owner;
        this.handler = handler;
        this.activity = activity;
        this.waresId = waresId;
        this.callback = callback;
        this.bLogout = bLogout;
    }

    @Override
    public final void run()
    {
        // 可以登录
        if (this.owner.state == 2)
        {
            this.owner.progressDialog.dismiss();
            this.handler.removeCallbacks(this);
            if (this.owner.payManager != null)
            {
                this.owner.payManager.loginUI(this.activity, this.waresId, this.callback, this.bLogout);
            }
            else
            {
                // The plugin was expected but is absent, so the app's callback gets code 2183 with
                // empty info.
                this.callback.onCallBack(2183, "");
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
            this.owner.progressDialog.dismiss();
            // The counter is reset so that the next request starts with the full budget.
            this.owner.retryCount = 0;
            this.handler.removeCallbacks(this);
            // The PUB records and APP_VERSION are wiped, so the next initialization copies and
            // unpacks the package again.
            PubSdkManager.clear();
            PaySdkManager.showAlert(this.activity, "jar包加载异常!");
            Logger.log("########jar包加载异常",
                    "########jar load error");
            Logger.dumpState();
        }
    }
}
