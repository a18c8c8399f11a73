// Stand-in for the pay SDK's download service; the update server is not here, so a check finds no
// newer package: it counts the attempt and stops.
package com.fentenix.mpay.downmgr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownLoadService extends Service
{
    public static int retryCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null && "action_check_update".equals(intent.getAction()))
        {
            retryCount++;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
