/*
 * Broadcast receiver that, on any broadcast it receives, starts OnlineService when NetUtils
 * reports push is enabled and the service is not running.
 */
package net.ot24.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.util.NetUtils;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class PushHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogWriter.log(LogType.Sip, "PushHandler:receive push");

        if (NetUtils.isPushEnabled(context) && !NetUtils.isServiceRunning(context)) {
            LogWriter.log(LogType.Sip, "PushHandler:startService");
            // Starting OnlineService while its worker exists would stop that worker, so the
            // running check above matters.
            context.startService(new Intent(context, OnlineService.class));
        }
    }
}
