/*
 * Drives the push service through AlarmManager. A ".push.boot" broadcast with a "cmd" extra
 * schedules or cancels a half-hourly wake-up alarm. Each alarm fires a ".push.start" broadcast
 * back to this receiver, which starts the service via PushLauncher. After boot, a one-shot alarm
 * waits 20 seconds and then sends the cmd-0 broadcast, and on shutdown PushLauncher.stop is
 * called. All custom action strings are prefixed with the app's package name.
 */
package net.ot24.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public final class PushSupervisor extends BroadcastReceiver {
	
    public static void sendScheduleBroadcast(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(ctx.getPackageName() + ".push.boot");
        intent.putExtra("cmd", 1);
        ctx.sendBroadcast(intent);
    }

    public static void sendCancelBroadcast(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(ctx.getPackageName() + ".push.boot");
        intent.putExtra("cmd", 2);
        ctx.sendBroadcast(intent);
    }

	/**
	 * This works because AlarmManager.cancel matches alarms by the wrapped Intent's action and
	 * component, and buildStartIntent rebuilds an equal one.
	 */
	void cancelAlarm(Context ctx, Intent intent) {
        PendingIntent startIntent = buildStartIntent(ctx);
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(startIntent);
    }

	/**
	 * Repeats every INTERVAL_HALF_HOUR (1,800,000 ms), starting at now + delay; RTC_WAKEUP wakes the
	 * device.
	 */
	void scheduleAlarm(Context ctx, Intent intent, long delay) {
		PendingIntent startIntent = buildStartIntent(ctx);
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, 
                     AlarmManager.INTERVAL_HALF_HOUR, startIntent);
    }

	PendingIntent buildStartIntent(Context ctx) {
        Intent intent = new Intent(ctx, PushSupervisor.class);
        intent.setAction(ctx.getPackageName() + ".push.start");
        // FLAG_CANCEL_CURRENT invalidates any earlier PendingIntent for an equal intent before
        // creating a new one.
        return PendingIntent.getBroadcast(ctx, 0, 
            intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    void scheduleDelayedCheck(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(ctx.getPackageName() + ".push.boot");
        intent.putExtra("cmd", 0);
        PendingIntent startIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20 * 1000, startIntent);
    }

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		LogWriter.log(LogType.Push, "PushSupervisor:" + action);
		if ((ctx.getPackageName() + ".push.start").equals(action)) {
			PushLauncher.startPushService(ctx);
		} else if ((ctx.getPackageName() + ".push.boot").equals(action)) {
			// A missing cmd defaults to 2, which cancels. cmd 0 starts the alarm now, cmd 1 starts
			// it after 1,800,000 ms, and unknown values do nothing.
			int cmd = intent.getIntExtra("cmd", 2);
			switch (cmd) {
				case 0: scheduleAlarm(ctx, intent, 0); break;
				case 1: scheduleAlarm(ctx, intent, AlarmManager.INTERVAL_HALF_HOUR); break;
				case 2: cancelAlarm(ctx, intent); break;
				default:
					break;
			}
		} else if ("android.intent.action.BOOT_COMPLETED".equals(action)
				|| "android.intent.action.QUICKBOOT_POWERON".equals(action)) {
			scheduleDelayedCheck(ctx);
		} else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
			PushLauncher.stop(ctx, false);
		}
	}
}
